// Stand-in for the PIN-pad library: a data element of a PIN pad reply.
package com.paradox.PINpad;

public class DataFormat {

	private final byte[] data;

	public DataFormat(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
