// Stand-in for the PIN-pad library: a token the PIN pad returns.
package com.paradox.PINpad;

public class TokenEW {

	private final byte[] data;

	public TokenEW(byte[] data) {
		this.data = data;
	}

	public byte[] dataByteArray() {
		return data;
	}
}
