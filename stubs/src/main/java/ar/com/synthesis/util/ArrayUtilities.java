// Stand-in for the GUI runtime's array helper.
package ar.com.synthesis.util;

public class ArrayUtilities {

	/** True when the array holds an element equal to the value. */
	public static boolean isPresent(Object[] array, Object value) {
		for (int i = 0; i < array.length; i++) {
			if (value == null ? array[i] == null : value.equals(array[i])) {
				return true;
			}
		}
		return false;
	}
}
