/*
 * Signals a failed user password check as a SecurityException, with or without a message for the
 * caller.
 */
package com.norvimex.fwk.security.exception;

import com.norvimex.fwk.security.SecurityException;

public class UserPasswordException extends SecurityException {

	private static final long serialVersionUID = 1L;

	public UserPasswordException() {
		super();
	}

	public UserPasswordException(String message) {
		super(message);
	}
}
