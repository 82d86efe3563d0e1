package com.norvimex.vtol.direct.util;

import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;

/**
 * Conversion entre texto y bytes en ISO-8859-1, la codificacion del pinpad y del VTOL.
 */
public final class EncodingUtils {

	private EncodingUtils() {
	}

	/**
	 * Only delegates; any handling of null or unmappable characters is PinpadUtil's.
	 */
	public static byte[] getBytesIso8859(String inputString) {
		return PinpadUtil.getBytesIso8859(inputString);
	}

	public static String getStringIso8859(byte[] inputBytes) {
		return PinpadUtil.getStringIso8859(inputBytes);
	}
}
