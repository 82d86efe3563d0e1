/*
 * Carries a message, an amount, a store code, a transaction number and a terminal number, all as
 * String, inside a Representation; each starts null and is stored unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class FindTransactionSuspendedRepresentation	extends Representation {

	private String msgTrxSuspended;
	/**
	 * amount is a String, not a number type, so it keeps the exact text the caller set and any
	 * arithmetic must parse it first.
	 */
	private String amount;
	private String storeCode;
	/**
	 * transactionNumber and terminalNumber are Strings as well, so leading zeros are kept where a
	 * numeric type would drop them.
	 */
	private String transactionNumber;
	private String terminalNumber;
	
	public String getMsgTrxSuspended() {
		return msgTrxSuspended;
	}
	public void setMsgTrxSuspended(String msgTrxSuspended) {
		this.msgTrxSuspended = msgTrxSuspended;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getStoreCode() {
		return storeCode;
	}
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	public String getTransactionNumber() {
		return transactionNumber;
	}
	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}
	public String getTerminalNumber() {
		return terminalNumber;
	}
	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}
	
	
}
