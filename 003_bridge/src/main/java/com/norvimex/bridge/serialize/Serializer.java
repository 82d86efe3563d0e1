package com.norvimex.bridge.serialize;

import java.io.Serializable;

/**
 * Integer fields of the messages exchanged with the remote devices and the pipe/socket length
 * prefixes, most significant byte first.
 */
public class Serializer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The length low bytes of value. For 300 with length 2 it gives {0x01, 0x2C}.
	 */
	public byte[] intToByteArray(int value, int length) {
		byte[] result = new byte[length];
		for (int i = length - 1; i >= 0; i--) {
			result[i] = (byte) (value & 0xFF);
			// Unsigned shift: past the 4th byte only zeros remain, so length 6 gives two leading
			// zero bytes even for a negative value.
			value >>>= 8;
		}
		return result;
	}

	/**
	 * Reads the bytes from offset to the end of the array (at most 4) as one integer; a field of
	 * fewer than 4 bytes comes out unsigned.
	 */
	public int byteArrayToInt(byte[] data, int offset) {
		// Bytes after the 4th are ignored; an offset at or past the end gives 0.
		int end = Math.min(data.length, offset + 4);
		int value = 0;
		for (int i = offset; i < end; i++) {
			// {0x01, 0x2C} from offset 0 gives 300; four bytes with the top bit set give a
			// negative int.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}
}
