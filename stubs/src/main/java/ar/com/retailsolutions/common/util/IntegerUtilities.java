// Stand-in for the promotion-engine library's integer helper: reads and writes little-endian
// binary integers of the 4690 record files.
package ar.com.retailsolutions.common.util;

public class IntegerUtilities {

	/** Reads length (at most 4) bytes from offset as a little-endian integer. */
	public static int getBytesAsInt(byte[] buffer, int offset, int length) {
		int value = 0;
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (buffer[offset + i] & 0xFF);
		}
		return value;
	}

	/** Writes value as 4 little-endian bytes from offset. */
	public static void toArrayByte(byte[] buffer, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			buffer[offset + i] = (byte) (value >>> (8 * i));
		}
	}
}
