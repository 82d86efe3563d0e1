/*
 * A SecurityException subtype whose optional message goes straight to the parent constructor.
 */
package com.norvimex.fwk.security.exception;

import com.norvimex.fwk.security.SecurityException;

public class UserAlreadyExistsException extends SecurityException {

	private static final long serialVersionUID = 1L;

	public UserAlreadyExistsException() {
		super();
	}

	public UserAlreadyExistsException(String message) {
		super(message);
	}
}
