/*
 * Holds the same terminal code and transaction number as its parent, under a distinct type for
 * suspended transactions.
 */
package com.norvimex.bridge.pos.selection.events;

public class SuspendedTransactionAcceptedEvent extends ResumeTransactionAcceptedEvent {

	public SuspendedTransactionAcceptedEvent(String terminalCode, String transactionNumber) {
		super(terminalCode, transactionNumber);
	}

}
