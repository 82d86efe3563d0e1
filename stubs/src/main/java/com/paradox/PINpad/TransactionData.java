// Stand-in for the PIN-pad library: the data of a card transaction sent to the PIN pad.
package com.paradox.PINpad;

import java.util.Date;

public class TransactionData {

	private final Date date;
	private final TransactionType transactionType;
	private final MerchantDecision merchantDecision;
	private final float amount;
	private final float amountOther;
	private final int currencyCode;
	private final int timeOut;

	public TransactionData(Date date, TransactionType transactionType, MerchantDecision merchantDecision, float amount, float amountOther, int currencyCode, int timeOut) {
		this.date = date;
		this.transactionType = transactionType;
		this.merchantDecision = merchantDecision;
		this.amount = amount;
		this.amountOther = amountOther;
		this.currencyCode = currencyCode;
		this.timeOut = timeOut;
	}

	public String toString() {
		return "TransactionData[" + date + " " + transactionType + " " + merchantDecision + " " + amount + " " + amountOther + " " + currencyCode + " " + timeOut + "]";
	}
}
