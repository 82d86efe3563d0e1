/*
 * Checked exception of interpreters; SimpleInterpreterManager throws it when a message fails an
 * interpreter's input type.
 */
package com.norvimex.fwk.interpreter;

/**
 * A message cannot be transformed.
 */
public class InterpreterException extends Exception {

	private static final long serialVersionUID = 1L;

	public InterpreterException(String message) {
		super(message);
	}

	public InterpreterException(String message, Throwable cause) {
		super(message, cause);
	}
}
