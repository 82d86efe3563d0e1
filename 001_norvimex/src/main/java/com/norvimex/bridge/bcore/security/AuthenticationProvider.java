package com.norvimex.bridge.bcore.security;

import com.norvimex.fwk.security.User;

/**
 * Checks a user's credentials.
 */
public interface AuthenticationProvider {

	/**
	 * @return true when the password is the one of the user with that name
	 */
	boolean authenticate(String userName, String password);

	/**
	 * @return true when the password is the user's; false for a null user
	 */
	boolean authenticate(User user, String password);
}
