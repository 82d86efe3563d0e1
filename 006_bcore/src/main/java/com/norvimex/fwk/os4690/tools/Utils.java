package com.norvimex.fwk.os4690.tools;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the records of the controller files: integers (little endian), amounts in cents,
 * strings and fields of log records.
 */
public final class Utils {

	private static final byte QUOTE = '"';
	private static final byte COMMA = ',';
	private static final byte FIELD_SEPARATOR = ':';

	private Utils() {
	}

	/**
	 * The text padded with zeros on the left up to length.
	 */
	public static String pad0(String text, int length) {
		StringBuffer sb = new StringBuffer(length);
		for (int i = text.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(text).toString();
	}

	/**
	 * Signed little-endian integer of length bytes at offset.
	 */
	public static int getInt(byte[] buffer, int offset, int length) {
		int value = 0;
		// The last byte is the most significant: 0x34 0x12 gives 0x1234, which is 4660.
		for (int i = length - 1; i >= 0; i--) {
			value = (value << 8) | (buffer[offset + i] & 0xFF);
		}
		// Lengths under 4 are sign-extended: 0xFF 0xFF gives -1.
		if (length < 4 && (buffer[offset + length - 1] & 0x80) != 0) {
			value |= -1 << (length * 8);
		}
		return value;
	}

	/**
	 * An amount kept in cents.
	 */
	public static DecimalNumber getAmt(int cents) {
		// 1234 cents gives 12.34, and -5 gives -0.05.
		return new DecimalNumber(BigDecimal.valueOf(cents, 2));
	}

	/**
	 * A null Integer throws NullPointerException.
	 */
	public static DecimalNumber getAmt(Integer cents) {
		return getAmt(cents.intValue());
	}

	/**
	 * A number kept as an integer with the given count of decimals.
	 */
	public static DecimalNumber getNumber(int value, int decimals) {
		return new DecimalNumber(BigDecimal.valueOf(value, decimals));
	}

	/**
	 * Whether length bytes of a at aOffset equal those of b at bOffset.
	 */
	public static boolean buffCompare(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
		for (int i = 0; i < length; i++) {
			if (a[aOffset + i] != b[bOffset + i]) {
				return false;
			}
		}
		return true;
	}

	public static String buffToHex(byte[] buffer, int offset, int length) {
		StringBuffer sb = new StringBuffer(length * 2);
		for (int i = offset; i < offset + length; i++) {
			String hex = Integer.toHexString(buffer[i] & 0xFF);
			if (hex.length() < 2) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * The strings of a log record: each between double quotes, separated by commas. A quote
	 * closes its string only when a comma or the end of the data follows it. Null when the record
	 * holds no string.
	 */
	public static List getStrings(byte[] record) {
		List strings = new ArrayList();
		int i = 0;
		while (i < record.length) {
			if (record[i] != QUOTE) {
				i++;
				continue;
			}
			ByteArrayOutputStream string = new ByteArrayOutputStream();
			int j = i + 1;
			while (j < record.length) {
				// A quote not followed by a comma, a zero byte or the end is kept as text:
				// "a"b","c" gives a"b and c.
				boolean last = j + 1 >= record.length || record[j + 1] == COMMA || record[j + 1] == 0;
				if (record[j] == QUOTE && last) {
					break;
				}
				string.write(record[j]);
				j++;
			}
			strings.add(string);
			// A string never closed runs to the end of the record.
			i = j + 1;
		}
		return strings.isEmpty() ? null : strings;
	}

	/**
	 * The fields of a string, separated by colons.
	 */
	public static List getFields(byte[] string) {
		List fields = new ArrayList();
		ByteArrayOutputStream field = new ByteArrayOutputStream();
		for (int i = 0; i < string.length; i++) {
			if (string[i] == FIELD_SEPARATOR) {
				fields.add(field);
				field = new ByteArrayOutputStream();
			} else {
				field.write(string[i]);
			}
		}
		// The last field is always added: "a:b:" gives a, b and an empty field.
		fields.add(field);
		return fields;
	}

	/**
	 * Number of the store of this controller (system property os4690.storeId, else the storeId
	 * setting of the controller files).
	 */
	public static String storeID() {
		String id = System.getProperty("os4690.storeId");
		if (id == null) {
			id = FileManager.getInstance().getProperty("storeId");
		}
		if (id == null) {
			throw new IllegalStateException("No store number configured (os4690.storeId)");
		}
		return id.trim();
	}
}
