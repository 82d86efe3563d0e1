package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The data of the transaction to recover (for a return) was entered: store, terminal, date and
 * number of the transaction.
 */
public class RecoverTransactionAcceptedEvent extends Event {

	/**
	 * All four values together identify the transaction to recover.
	 */
	private String storeCode;
	private String terminalCode;
	/**
	 * Date and number stay as entered text; their format and whether the transaction exists are
	 * not checked here.
	 */
	private String transactionDate;
	private String transactionNumber;

	public RecoverTransactionAcceptedEvent(String storeCode, String terminalCode, String transactionDate,
			String transactionNumber) {
		this.storeCode = storeCode;
		this.terminalCode = terminalCode;
		this.transactionDate = transactionDate;
		this.transactionNumber = transactionNumber;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}
}
