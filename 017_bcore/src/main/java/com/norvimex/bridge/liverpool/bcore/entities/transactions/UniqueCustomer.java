package com.norvimex.bridge.liverpool.bcore.entities.transactions;

/**
 * Class to represent unique customer entity
 * 
 */
public class UniqueCustomer {

	/**
	 * Only stored and returned here. No check is made on format or null.
	 */
	private String paymentsIdGsa;

	/**
	 * @return returns Id GSA of unique customer 
	 */
	public String getPaymentsIdGsa() {
		return paymentsIdGsa;
	}

	/**
	 * @param paymentsIdGsa set ID GSA
	 */
	public void setPaymentsIdGsa(String paymentsIdGsa) {
		this.paymentsIdGsa = paymentsIdGsa;
	}

}
