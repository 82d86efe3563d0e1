package com.norvimex.bridge.bcore.business.replication.error;

/**
 * Pairs a name with two flags saying whether the record or the whole message is rejected.
 */
public class ActionError {
	String name;
	boolean rejectMessage;
	boolean rejectRecord;
	public ActionError(String name, boolean rejectMessage, boolean rejectRecord) {
		this.name = name;
		this.rejectMessage = rejectMessage;
		this.rejectRecord = rejectRecord;
	}

	public String getName() {
		return name;
	}

	/**
	 * Indica si debe rechazar el registro
	 */
	public boolean isRejectRecord() {
		return rejectRecord;
	}

	/**
	 * Indica si debe rechazar el mensaje
	 */
	public boolean isRejectMessage() {
		return rejectMessage;
	}
}
