package com.norvimex.fwk.communication;

/**
 * Error while connecting, reading or writing on a communication channel.
 */
public class CommunicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers are not forced to catch it, though the interfaces list it in their
	 * throws clauses.
	 */
	public CommunicationException(String message) {
		super(message);
	}

	public CommunicationException(Throwable cause) {
		super(cause);
	}

	public CommunicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
