/*
 * Transaction that registers a new customer. Each instance is created with subtype NEW_CUSTOMER,
 * and the Customer to register stays null until setNewCustomer is called.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.entities.party.customer.Customer;

public class CustomerTransaction extends Transaction
{

	private static final long serialVersionUID = 7407244248880337914L;

	public CustomerTransaction()
	{
		this.setType(TransactionSubtype.NEW_CUSTOMER);
	}

	public Customer getNewCustomer()
	{
		return newCustomer;
	}

	public void setNewCustomer(Customer newCustomer)
	{
		this.newCustomer = newCustomer;
	}


	private Customer newCustomer;

}
