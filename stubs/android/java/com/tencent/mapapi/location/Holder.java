/*
 * Map SDK stand-in (missing here): hands KeyVerifier back the verifier it was made with.
 */
package com.tencent.mapapi.location;

final class Holder {
	final KeyVerifier verifier;

	Holder(KeyVerifier verifier, byte unused) {
		this.verifier = verifier;
	}
}
