/*
 * Subclasses fill a registry of error definitions and named actions in configure(). create() first
 * registers "DefaultAction", which rejects neither the message nor the record, and code -1 as
 * "Undefined Error". It then calls configure(), so subclasses can use DefaultAction and override
 * -1.
 */
package com.norvimex.bridge.bcore.business.replication.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Proveedor de definición de error
 */
public abstract class ErrorDefinitionFactory {
	Map errorCodeMap = new HashMap();

	Map actionErrorMap = new HashMap();

	protected void addErrorDefinition(int code, String description, ActionError actionError) {
		// Keyed by the boxed code, so adding the same code twice replaces the earlier definition.
		errorCodeMap.put(new Integer(code), new ErrorDefinition(code, description, actionError));
	}

	protected void addActionError(String name, boolean rejectMessage, boolean rejectRecord) {
		actionErrorMap.put(name, new ActionError(name, rejectMessage, rejectRecord));
	}

	public ErrorDefinition getErrorDefinitionByCode(int code) {
		return (ErrorDefinition) errorCodeMap.get(new Integer(code));
	}

	public ActionError getActionError(String actionErrorName) {
		return (ActionError) actionErrorMap.get(actionErrorName);
	}

	/**
	 * Called only from create(), after the default action and code -1 exist.
	 */
	abstract protected void configure();

	public void create() {
		addActionError("DefaultAction", false, false);
		addErrorDefinition(-1, "Undefined Error", getActionError("DefaultAction"));

		configure();
	}

	/**
	 * An unregistered code still yields an exception carrying that code, so code 999 gives
	 * "Undefined Error" with code 999.
	 */
	public ReplicationException exceptionFactory(int code) {
		ErrorDefinition errorDefinition = getErrorDefinitionByCode(code);
		if (errorDefinition != null) {
			return new ReplicationException(errorDefinition.getDescription(), code);
		}
		return new ReplicationException("Undefined Error", code);
	}

	public ReplicationException exceptionFactory(int code, Throwable cause) {
		ErrorDefinition errorDefinition = getErrorDefinitionByCode(code);
		if (errorDefinition != null) {
			return new ReplicationException(errorDefinition.getDescription(), cause, code);
		}
		return new ReplicationException("Undefined Error", cause, code);
	}
}
