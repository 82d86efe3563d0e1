package com.norvimex.bridge.bcore.business.security;

import org.mindrot.jbcrypt.BCrypt;
import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * Password encoder using bcrypt. The hash carries its own random salt and cost, so the salt
 * argument of the PasswordEncoder interface is not used.
 */
public class BCryptPasswordEncoder implements PasswordEncoder {

	private int strength;

	/**
	 * @param strength the log2 of the number of rounds (4 to 31)
	 */
	public BCryptPasswordEncoder(int strength) {
		this.strength = strength;
	}

	public String encodePassword(String rawPass, Object salt) {
		// gensalt draws a new salt on each call, so two encodings of the same password differ;
		// compare with isPasswordValid, never by equality.
		return BCrypt.hashpw(rawPass, BCrypt.gensalt(strength));
	}

	/**
	 * @return true when the raw password matches the bcrypt hash; false for a null or non-bcrypt
	 *         hash
	 */
	public boolean isPasswordValid(String encPass, String rawPass, Object salt) {
		// Hashes of other schemes are turned down here before checkpw sees them.
		if (encPass == null || rawPass == null || !encPass.startsWith("$2")) {
			return false;
		}
		return BCrypt.checkpw(rawPass, encPass);
	}
}
