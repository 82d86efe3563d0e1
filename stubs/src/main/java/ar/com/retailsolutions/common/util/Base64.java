// Stand-in for the promotion-engine library's Base64 helper: hands the work on to java.util.Base64.
package ar.com.retailsolutions.common.util;

import java.nio.charset.StandardCharsets;

public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s.getBytes(StandardCharsets.ISO_8859_1));
	}
}
