package com.norvimex.bridge.bcore.posnet;

/**
 * Raised when the PosNet terminal cannot be reached or rejects an operation.
 */
public class PosNetException extends Exception {

	/**
	 * Version of the serialized form; it stays the same while the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	public PosNetException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so its stack trace is logged together with this exception.
	 */
	public PosNetException(String message, Throwable cause) {
		super(message, cause);
	}
}
