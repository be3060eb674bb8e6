/*
 * Reverses the CryptoUtils scrambling: deleteChars removes the fillers, and swapSegments reuses
 * CryptoUtils.swapSegments, since swapping twice restores the text.
 */
package com.renvino.supplier.common;

/**
 * Undoes CryptoUtils' scrambling of the remembered password.
 */
public class StringScrambler {

	/**
	 * Drops the fixed characters that CryptoUtils.insertFixedChars put in.
	 */
	public static String deleteChars(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			// Every ninth position holds a filler, so indexes 8, 17 and so on are dropped.
			if ((i + 1) % (CryptoUtils.GROUP + 1) != 0) {
				out.append(text.charAt(i));
			}
		}
		return out.toString();
	}

	public static String swapSegments(String text) {
		return CryptoUtils.swapSegments(text);
	}
}
