/*
 * Checked exception of the promotion engine; the constructors take a message, a message with a
 * cause, or only a cause.
 */
package com.norvimex.promo.exception;

/**
 * Error of the promotion engine.
 */
public class PromoException extends Exception {

	private static final long serialVersionUID = 1L;

	public PromoException(String message) {
		super(message);
	}

	public PromoException(String message, Throwable cause) {
		super(message, cause);
	}

	public PromoException(Throwable cause) {
		super(cause);
	}
}
