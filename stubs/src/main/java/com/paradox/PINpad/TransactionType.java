// Stand-in for the PIN-pad library: the kinds of transaction the PIN pad accepts, with their protocol values.
package com.paradox.PINpad;

public enum TransactionType {
	AllTransactionsExceptRepaymentAMEXNotSupported(0),
	RepaymentAMEXNotSupported(1),
	AllTransactionsExceptRepaymentAMEXSupported(2),
	RepaymentAMEXsupported(3);

	private final int rawValue;

	TransactionType(int rawValue) {
		this.rawValue = rawValue;
	}

	public int getRawValue() {
		return rawValue;
	}
}
