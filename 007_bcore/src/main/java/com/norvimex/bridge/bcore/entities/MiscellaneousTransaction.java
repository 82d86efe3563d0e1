/*
 * Transaction variant that also records the external depository involved; otherwise it behaves
 * exactly as the base Transaction, whose constructor it calls.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public class MiscellaneousTransaction extends Transaction
{
	private static final long serialVersionUID = 1L;
	private ExternalDepository depository;
	
	public MiscellaneousTransaction() {
		super();
	}

	public ExternalDepository getDepository() {
		return depository;
	}

	public void setDepository(ExternalDepository depository) {
		this.depository = depository;
	}
}
