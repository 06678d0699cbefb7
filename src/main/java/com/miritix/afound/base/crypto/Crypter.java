/*
 * Declares a string cipher that encrypts and decrypts text using any number of key strings.
 */
package com.miritix.afound.base.crypto;

public interface Crypter {

	public String encrypt(String plainText,String ... key);
	
	public String decrypt(String encryptedText,String ... key);
	
}
