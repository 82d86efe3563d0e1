/*
 * Parses key-press definitions into two lookup tables of key code to value: single codes in one
 * map, two-key combinations in another keyed by the sum of both codes. addKeypressed fills them,
 * and the getters return null for unknown codes.
 */
package com.norvimex.bridge.pos.models.digester;

import java.util.HashMap;
import java.util.Map;

public class KeyMap {

	private Map keyMap = new HashMap();

	private Map combinedKeyMap = new HashMap();

	public String getKeyValue(int keyCode) {
		return (String) keyMap.get(new Integer(keyCode));
	}

	public String getCombinedKeyValue(int keyCode) {
		return (String) combinedKeyMap.get(new Integer(keyCode));
	}

	public void addKeypressed(KeyPressed key) {
		String code = key.getCode();
		// Alternatives are separated by "|", so "13|10+17" registers 13 as a single key and 27 as
		// a combination.
		String[] optionCodes = code.split("\\|");

		try {
			for (int i = 0; i < optionCodes.length; i++) {
				String[] combinedCodes = optionCodes[i].split("\\+");
				if (combinedCodes.length == 1) {
					// Single Key option
					keyMap.put(Integer.valueOf(optionCodes[i].trim()), key
							.getValue());
				} else if (combinedCodes.length == 2) {
					// Combined keys are stored under the sum of both key codes
					int code1 = Integer.valueOf(combinedCodes[0].trim())
							.intValue();
					int code2 = Integer.valueOf(combinedCodes[1].trim())
							.intValue();
					// For example, 16+65 is stored under 81; a later definition with the same sum
					// replaces it.
					combinedKeyMap.put(new Integer(code1 + code2), key
							.getValue());
				} else {
					throw new IllegalArgumentException("The code \""
							+ code + "\" for the keypressed is invalid");
				}
			}
		} catch (NumberFormatException e) {
			// Non-numeric parts are reported as IllegalArgumentException, and options already
			// added before the failure stay in the maps.
			throw new IllegalArgumentException(
					"The code \"" + code + "\" for the keypressed is invalid");
		}
	}
}
