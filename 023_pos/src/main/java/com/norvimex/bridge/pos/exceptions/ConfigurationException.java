package com.norvimex.bridge.pos.exceptions;

/**
 * A configuration file or one of its values cannot be read.
 */
public class ConfigurationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	/**
	 * Keeps the parser or number format error as the cause. The exception is unchecked, so callers
	 * need no throws clause.
	 */
	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
