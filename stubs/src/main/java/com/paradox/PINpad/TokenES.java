// Stand-in for the PIN-pad library: a token the PIN pad returns.
package com.paradox.PINpad;

public class TokenES {

	private final byte[] data;

	public TokenES(byte[] data) {
		this.data = data;
	}

	public byte[] dataByteArray() {
		return data;
	}
}
