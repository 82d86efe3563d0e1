/*
 * Keeps four strings naming the hierarchies, store types, terminal types and transactions for the
 * ITR message. This class neither splits nor checks them, so any list format inside each string is
 * up to the code that reads them. All four start null.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Hierarchies, store types, terminal types and transactions that send the ITR message.
 */
public class ItrMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hierarchies;
	private String storeTypes;
	private String terminalTypes;
	private String transactions;

	public String getHierarchies() {
		return hierarchies;
	}

	public void setHierarchies(String hierarchies) {
		this.hierarchies = hierarchies;
	}

	public String getStoreTypes() {
		return storeTypes;
	}

	public void setStoreTypes(String storeTypes) {
		this.storeTypes = storeTypes;
	}

	public String getTerminalTypes() {
		return terminalTypes;
	}

	public void setTerminalTypes(String terminalTypes) {
		this.terminalTypes = terminalTypes;
	}

	public String getTransactions() {
		return transactions;
	}

	public void setTransactions(String transactions) {
		this.transactions = transactions;
	}
}
