/*
 * Binds an integer error code to its description and to the ActionError that decides whether the
 * record or the whole message is rejected.
 */
package com.norvimex.bridge.bcore.business.replication.error;

public class ErrorDefinition {
	int code;
	String description;
	ActionError actionError;
	public ErrorDefinition(int code, String description, ActionError actionError) {
		this.code = code;
		this.description = description;
		this.actionError = actionError;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public ActionError getActionError() {
		return actionError;
	}


}
