/*
 * Implements Crypter. Both methods ignore the text and keys, and always return null.
 */
package com.miritix.afound.base.crypto.algorithm;

import com.miritix.afound.base.crypto.Crypter;

public class RSACrypter implements Crypter{

	@Override
	public String encrypt(String plainText, String... key) {
		return null;
	}

	@Override
	public String decrypt(String encryptedText, String... key) {
		return null;
	}

}
