/*
 * Checks that a signature string matches a key. verify first rejects any pair that CodeTables'
 * format checks refuse. It then builds an additive checksum of the key and compares seven
 * signature characters, each an ALPHABET entry picked by a formula over that sum. Two more
 * characters are compared against a table-driven key checksum. Positions 27 and 28 are compared
 * against a checksum over the signature's first 27 characters. It returns false at the first
 * mismatch. getInstance lazily creates one shared instance under the class lock.
 */
package com.tencent.mapapi.location;

public final class KeyVerifier {
	private static KeyVerifier instance = null;
	
	private KeyVerifier() {}
	
	public static synchronized KeyVerifier getInstance() {
		if (instance == null) {
			instance = new KeyVerifier();
		}
		return instance;
	}
	
	public final boolean verify(String key, String signature) {
		if (!CodeTables.isKeyFormat(key)
				|| !CodeTables.isSignatureFormat(signature))
			return false;
		
		KeyVerifier verifier = new Holder(this, (byte) 0).verifier;
		
		// 1. Length of the key
		int keyLength = key.length();
		
		// 2. Checksum of the key
		int csum = 0;
		for (int i = 0; i < keyLength; i++)
			csum += CodeTables.charCode(key.charAt(i));
		// Since + binds tighter than ^, this is csum XOR (keyLength*128 + keyLength): a
		// 5-character key with sum 100 gives 100 ^ 645 = 737.
		csum = (csum ^ (keyLength << 7) + keyLength);
		
		// 3. Comparisons
		boolean valid = false;
		
		int f;
		// Integer division truncates and & 31 keeps the index in 0..31; with csum 737, (6633+10)/3
		// = 2214, & 31 = 6, +36 = 42, & 31 = 10.
		f = (( (csum*9 + 10) / 3 & 0x1f) + 36) & 31;
		valid = (signature.charAt(4) == CodeTables.ALPHABET.charAt(f));
		if (!valid) return false;
		
		f = ((csum*5 + 11) / 5) & 31;
		valid = (signature.charAt(7) == CodeTables.ALPHABET.charAt(f));
		if (!valid) return false;
		
		f = (((csum + 10) / 3) << 3) & 31;
		valid = (signature.charAt(12) == CodeTables.ALPHABET.charAt(f));
		if (!valid) return false;
		
		f = ((csum*3 + 19) / 9) & 31;
		valid = (signature.charAt(14) == CodeTables.ALPHABET.charAt(f));
		if (!valid) return false;
		
		f = ((csum*3 + 39) / 8) & 31;
		valid = (signature.charAt(19) == CodeTables.ALPHABET.charAt(f));
		if (!valid) return false;
		
		f = (((csum / 23 + 67) / 7)) & 31;
		valid = (signature.charAt(21) == CodeTables.ALPHABET.charAt(f));
		if (!valid) return false;
		
		f = (((csum + 23) / 6 + 3) * 7) & 31;
		valid = (signature.charAt(26) == CodeTables.ALPHABET.charAt(f));
		if (!valid) return false;
		
		csum = 0;
		// Each step shifts the running value right by 8, keeps the low byte and XORs in the
		// CHECKSUM_TABLE entry selected by the low byte of csum XOR the character code.
		for (int i = 0; i < key.length(); i++)
			csum = ((csum >> 8) & 0xff) ^ CodeTables.CHECKSUM_TABLE[((csum ^ CodeTables.charCode(key.charAt(i))) & 0xff)];
		
		// Characters 0 and 1 take the low 10 bits of that checksum, split into two 5-bit indexes.
		valid = (signature.charAt(0) == CodeTables.ALPHABET.charAt(csum & 31));
		if (!valid) return false;
		
		valid = (signature.charAt(1) == CodeTables.ALPHABET.charAt((csum >> 5) & 31));
		if (!valid) return false;
		
		// Checksum the signature
		for (csum = 0, f = 0; f < 27; f++) {
			int t = CodeTables.charCode(signature.charAt(f));
			csum = ((csum >> 8) & 0xff) ^ CodeTables.CHECKSUM_TABLE[((csum ^ t) & 0xff)];
		}
		
		valid = (signature.charAt(27) == CodeTables.ALPHABET.charAt(csum & 31));
		if (!valid) return false;
		
		valid = (signature.charAt(28) == CodeTables.ALPHABET.charAt((csum >> 5) & 31));
		if (!valid) return false;
		
		return true;
	}
}
