package com.norvimex.bridge.bcore.business.replication.error;

/**
 * An error found while replicating a message: the line it was found on, its description, the
 * action to take and, when there is one, the exception that caused it.
 */
public class ErrorMessage {

	/**
	 * Until it is set, the line number is zero.
	 */
	private int lineNumber;
	private String message;
	private ActionError actionError;
	private Throwable cause;

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ActionError getActionError() {
		return actionError;
	}

	public void setActionError(ActionError actionError) {
		this.actionError = actionError;
	}

	public Throwable getCause() {
		return cause;
	}

	/**
	 * The cause is optional and stays null when no exception lies behind the error.
	 */
	public void setCause(Throwable cause) {
		this.cause = cause;
	}

	/**
	 * Only the line and message are printed; the action and cause are left out.
	 */
	public String toString() {
		return "line " + lineNumber + ": " + message;
	}
}
