package com.norvimex.fwk.util.io;

import java.io.Serializable;

/**
 * A number kept in packed decimal form, two digits a byte (high nibble first), and its text.
 */
public class Pack implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String valueString;
	protected int iValue;

	public Pack() {
	}

	public Pack(String value) {
		this.valueString = value;
	}

	public Pack(int value) {
		this(String.valueOf(value));
	}

	public String getStringValue() {
		return valueString;
	}

	/**
	 * Takes the value from packed bytes and returns its digits.
	 */
	public String setStringValue(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		iValue = 0;
		valueString = new String(convert(bytes));
		return valueString;
	}

	/**
	 * Takes the value from packed bytes.
	 */
	public void setValue(byte[] bytes) {
		setStringValue(bytes);
	}

	public int getValue() {
		if (valueString == null || valueString.length() == 0) {
			return 0;
		}
		return Integer.parseInt(trimZero(valueString.getBytes()));
	}

	/**
	 * The value packed in as few bytes as its digits need (a leading 0 is added to an odd
	 * count); a NUL or a space used as left padding packs as the digit 0.
	 */
	public byte[] writeValue() {
		String digits = valueString == null ? "" : valueString.replace('\u0000', '0');
		int lead = 0;
		while (lead < digits.length() && digits.charAt(lead) == ' ') {
			lead++;
		}
		digits = digits.substring(0, lead).replace(' ', '0') + digits.substring(lead).trim();
		if (digits.length() % 2 != 0) {
			digits = "0" + digits;
		}
		byte[] packed = new byte[digits.length() / 2];
		for (int i = 0; i < packed.length; i++) {
			int high = Character.digit(digits.charAt(2 * i), 16);
			int low = Character.digit(digits.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new NumberFormatException("Not a packable number: " + valueString);
			}
			packed[i] = (byte) ((high << 4) | low);
		}
		return packed;
	}

	/**
	 * The digits of packed bytes, as characters (a nibble above 9 gives its hex letter).
	 */
	protected byte[] convert(byte[] packed) {
		byte[] digits = new byte[packed.length * 2];
		for (int i = 0; i < packed.length; i++) {
			digits[2 * i] = (byte) Character.toUpperCase(Character.forDigit((packed[i] >> 4) & 0x0F, 16));
			digits[2 * i + 1] = (byte) Character.toUpperCase(Character.forDigit(packed[i] & 0x0F, 16));
		}
		return digits;
	}

	/**
	 * The digits without their leading zeros ("0" when all are zeros).
	 */
	protected String trimZero(byte[] digits) {
		int i = 0;
		while (i < digits.length - 1 && digits[i] == '0') {
			i++;
		}
		return digits.length == 0 ? "0" : new String(digits, i, digits.length - i);
	}

	public String toString() {
		return valueString;
	}
}
