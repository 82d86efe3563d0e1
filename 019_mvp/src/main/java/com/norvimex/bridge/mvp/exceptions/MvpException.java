package com.norvimex.bridge.mvp.exceptions;

/**
 * Wrong use of the MVP framework (registration of builders and handlers).
 */
public class MvpException extends RuntimeException {

	/**
	 * Unchecked, so registration errors surface without a throws clause.
	 */
	public MvpException(String message) {
		super(message);
	}
}
