package com.norvimex.bridge.liverpool.bcore.entities.security;

import com.norvimex.bridge.bcore.entities.security.User;
import org.apache.commons.lang.StringUtils;

/**
 * Operator read from the operator file.
 */
public class UserLiverpool extends User {

	private static final long serialVersionUID = 1L;


	/**
	 * Cash drawer the operator opens at the given terminal. The operator data holds up to four
	 * entries of five digits: the terminal number in four digits and the drawer in the fifth,
	 * e.g. "00121" gives drawer 1 at terminal 12. Null when the terminal is not listed.
	 */
	public Integer getCashToOpen(Integer terminalId) {
		String data = getUserData();
		// Without operator data or a terminal there is nothing to match.
		if (data == null || terminalId == null) {
			return null;
		}
		// Steps in blocks of five and ignores a trailing partial block.
		for (int i = 0; i + 5 <= data.length(); i += 5) {
			String entry = data.substring(i, i + 5).trim();
			// Entries that are shorter after trimming, or that are not all digits, are skipped,
			// not failed.
			if (entry.length() != 5 || !StringUtils.isNumeric(entry)) {
				continue;
			}
			int terminal = Integer.parseInt(entry.substring(0, 4));
			int drawer = Integer.parseInt(entry.substring(4));
			// The first matching entry wins. A drawer of 0 is skipped, so "0012100120" gives
			// drawer 1 for terminal 12.
			if (terminal == terminalId.intValue() && drawer > 0) {
				return new Integer(drawer);
			}
		}
		return null;
	}
}
