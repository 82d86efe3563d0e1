package com.norvimex.fwk.security;

/**
 * Error raised by the security layer (users, roles, groups).
 */
public class SecurityException extends RuntimeException {

	/**
	 * Unchecked, so the DAO methods that declare it do not force callers to catch it.
	 */
	private static final long serialVersionUID = 1L;

	public SecurityException() {
		super();
	}

	public SecurityException(String message) {
		super(message);
	}

	public SecurityException(Throwable cause) {
		super(cause);
	}

	public SecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
