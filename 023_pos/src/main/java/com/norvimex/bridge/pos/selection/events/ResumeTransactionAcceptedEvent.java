/*
 * Carries the terminal code and transaction number that identify the transaction to resume; the
 * fields are protected and have no setters.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class ResumeTransactionAcceptedEvent extends Event {

	protected String terminalCode;
	protected String transactionNumber;

	public ResumeTransactionAcceptedEvent(String terminalCode, String transactionNumber) {
		this.terminalCode = terminalCode;
		this.transactionNumber = transactionNumber;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

}
