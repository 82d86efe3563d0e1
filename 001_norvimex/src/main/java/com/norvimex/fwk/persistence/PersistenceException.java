/*
 * Unchecked, so the throws clauses on IPersistenceManager and the DAOs leave catching up to the
 * caller.
 */
package com.norvimex.fwk.persistence;

/**
 * Error raised by the persistence layer.
 */
public class PersistenceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PersistenceException() {
		super();
	}

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(Throwable cause) {
		super(cause);
	}

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
