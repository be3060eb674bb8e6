/*
 * md5 gives the lowercase hex digest of the text's UTF-8 bytes. insertFixedChars and swapSegments
 * scramble text, and StringScrambler reverses them using the same GROUP and FILLER.
 */
package com.renvino.supplier.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The md5 the backend takes for passwords, and the reversible scrambling of the remembered one
 * (StringScrambler undoes it).
 */
public class CryptoUtils {

	/** A fixed character follows every eighth one. */
	static final int GROUP = 8;

	static final char FILLER = 'r';

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and using %02x keeps two digits per byte, so the result is
				// always 32 characters long.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String insertFixedChars(String text) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			out.append(text.charAt(i));
			// For a 16-character text, a filler goes after the 8th and the 16th character, giving
			// 18 characters.
			if ((i + 1) % GROUP == 0) {
				out.append(FILLER);
			}
		}
		return out.toString();
	}

	/**
	 * Swaps the two halves around the middle; doing it twice gives the text back.
	 */
	public static String swapSegments(String text) {
		int half = text.length() / 2;
		// With an odd length the middle character stays in place; for example, "abcde" becomes
		// "decab".
		return text.substring(text.length() - half) + text.substring(half, text.length() - half)
				+ text.substring(0, half);
	}
}
