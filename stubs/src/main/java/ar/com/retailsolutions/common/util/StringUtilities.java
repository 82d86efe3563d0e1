// Stand-in for the promotion-engine library's string helper.
package ar.com.retailsolutions.common.util;

public class StringUtilities {

	/** True when the text is not empty and has only the digits 0-9. */
	public static boolean isAllDigits(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
