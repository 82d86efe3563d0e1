/*
 * Unchecked exception that passes its message argument through Messages.get before handing it,
 * with an optional cause, to RuntimeException.
 */
package com.norvimex.bridge.pos.exceptions;

import com.norvimex.bridge.bcore.i18n.Messages;

public class ValidationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(Messages.get(message));
	}
	public ValidationException(String message, Throwable cause) {
		super(Messages.get(message), cause);
	}
}
