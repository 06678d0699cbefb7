package com.qualaren.jiferdj.shop.receiver;

/**
 * Helper for the push message receiver.
 */
public class ExampleUtil {

	/**
	 * True for null, "" and text made of blanks only.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
