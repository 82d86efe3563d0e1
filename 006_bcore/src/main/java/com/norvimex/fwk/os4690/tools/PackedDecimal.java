package com.norvimex.fwk.os4690.tools;

/**
 * A number in packed decimal form, two digits a byte (high nibble first), as the controller files
 * keep keys and amounts. Nibbles above 9 are filler and are skipped when reading.
 */
public class PackedDecimal {

	private final String digits;

	/**
	 * From a string of digits. A character that is not a digit is packed as a filler nibble.
	 */
	public PackedDecimal(String digits) {
		// Kept as given, without any check.
		this.digits = digits;
	}

	/**
	 * From length packed bytes of buffer, starting at offset.
	 */
	public PackedDecimal(byte[] buffer, int offset, int length) {
		StringBuffer sb = new StringBuffer(length * 2);
		for (int i = offset; i < offset + length; i++) {
			int high = (buffer[i] >> 4) & 0x0F;
			int low = buffer[i] & 0x0F;
			// Byte 0x12 gives "12", and 0x1F gives "1".
			if (high <= 9) {
				sb.append((char) ('0' + high));
			}
			if (low <= 9) {
				sb.append((char) ('0' + low));
			}
		}
		this.digits = sb.toString();
	}

	/**
	 * From a whole packed field.
	 */
	public PackedDecimal(byte[] field) {
		this(field, 0, field.length);
	}

	/**
	 * Writes the number into length bytes of buffer at offset, right aligned and padded with
	 * zeros on the left; a number with more digits keeps its rightmost ones.
	 */
	public void load(byte[] buffer, int offset, int length) {
		int width = length * 2;
		// Width is two digits a byte: "12345" into 2 bytes gives 0x23 0x45, and into 3 bytes gives
		// 0x01 0x23 0x45.
		String padded = digits.length() >= width ? digits.substring(digits.length() - width)
				: Utils.pad0(digits, width);
		for (int i = 0; i < length; i++) {
			buffer[offset + i] = (byte) ((nibble(padded.charAt(2 * i)) << 4) | nibble(padded.charAt(2 * i + 1)));
		}
	}

	private static int nibble(char c) {
		// A character that is not a digit becomes filler 0x0F.
		return c >= '0' && c <= '9' ? c - '0' : 0x0F;
	}

	/**
	 * The digits, with their leading zeros.
	 */
	public String getValue() {
		return digits;
	}

	/**
	 * The number; a value with no digits is 0.
	 */
	public int getNumber() {
		// Digits above 2147483647 make parseInt throw NumberFormatException.
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	public String toString() {
		return digits;
	}
}
