/*
 * Map SDK stand-in for the tables behind KeyVerifier's licence key check. The SDK's tables and
 * key format can't be had, and the check must stay in force: this accepts no key and no
 * signature, so KeyVerifier.verify answers false for every pair.
 */
package com.tencent.mapapi.location;

final class CodeTables {

	/** The signature alphabet is unknown here: empty. */
	static final String ALPHABET = "";

	/** The checksum table is unknown here: all zero. */
	static final int[] CHECKSUM_TABLE = new int[256];

	private CodeTables() {
	}

	/** No key has a known format. */
	static boolean isKeyFormat(String key) {
		return false;
	}

	/** No signature has a known format. */
	static boolean isSignatureFormat(String signature) {
		return false;
	}

	static int charCode(char c) {
		return c;
	}
}
