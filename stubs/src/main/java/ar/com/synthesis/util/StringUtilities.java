// Stand-in for the GUI runtime's string helper: pads text to a width.
package ar.com.synthesis.util;

public class StringUtilities {

	public static String fillLeft(String s, char fill, int length) {
		StringBuffer sb = new StringBuffer();
		for (int i = s.length(); i < length; i++) {
			sb.append(fill);
		}
		return sb.append(s).toString();
	}

	public static String fillRight(String s, char fill, int length) {
		StringBuffer sb = new StringBuffer(s);
		while (sb.length() < length) {
			sb.append(fill);
		}
		return sb.toString();
	}
}
