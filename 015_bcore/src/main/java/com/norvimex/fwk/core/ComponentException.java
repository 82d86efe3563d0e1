package com.norvimex.fwk.core;

/**
 * Error of a component that cannot start or work.
 */
public class ComponentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked: callers need not declare or catch it.
	 */
	public ComponentException(String message) {
		super(message);
	}

	public ComponentException(String message, Throwable cause) {
		super(message, cause);
	}
}
