/*
 * Declares an empty public class with no fields or methods.
 */
package com.miritix.afound.base.crypto;

public class CrypterFactory {
}
