/*
 * Saves the Customer held in the context under "customer" through the customer DAO: a new one is
 * created and an existing one is updated.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class CreateOrUpdateCustomerRule extends BusinessAbstractRule implements Rule {

	public CreateOrUpdateCustomerRule() {

	}

	protected String doIt(Context context) {
		ContextAssertions v = new ContextAssertions(context);
		v.mandatory("customer",Customer.class);
		Customer customer = (Customer) context.get("customer");

		ICustomerDAO customerDAO = (ICustomerDAO)DaoFactory.create(ICustomerDAO.class);

		// A null id marks a customer not yet stored; any non-null id goes to update, even one with
		// no stored row behind it.
		if(customer.getId() == null)
			customerDAO.create(customer);
		else
			customerDAO.update(customer);

		return null;
	}
}
