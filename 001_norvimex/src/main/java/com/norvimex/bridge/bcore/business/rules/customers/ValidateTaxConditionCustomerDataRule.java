/*
 * Links the context's "customer" to the session's ticket after checking the concomitant printing
 * rules. If the ticket already has a customer, replacing it is refused in concomitant mode;
 * otherwise "customerWithTaxDataOverridenFlag" is set to true. If the ticket has no customer, the
 * flag is set to false.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This rule will validate the tax condition data coming from the selected
 * customer.
 */
public class ValidateTaxConditionCustomerDataRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{

		new ContextAssertions( context )
			.mandatory( "customer", Customer.class );

		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();

		boolean isConcomitantMode = session.getSerializedOptions().getTerminalOptions()
				.isConcomitantPrint();
		boolean isBudget = ticket.getType().is(TransactionSubtype.BUDGET);
		
		// Verifies if we have a customer in the ticket.
		Customer oldCustomer = ticket.getCustomer();

		if (oldCustomer != null)
		{
			if (isConcomitantMode)
			{
				throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_OVERRIDE_NOT_PERMITTED_IN_CONCOMITANT_MODE );
			}
			else
			{
				context.put("customerWithTaxDataOverridenFlag", Boolean.TRUE);
			}
		}
		else
		{
			// In concomitant mode, a first customer cannot be linked to a non-budget ticket that
			// already has items. A sale with two items is rejected, while a budget with two items
			// is accepted.
			if(isConcomitantMode && !isBudget && ticket.getItems() != null && !ticket.getItems().isEmpty())
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_LINKING_WITH_ITEMS_NOT_PERMITTED_IN_CONCOMITANT_MODE);
			}
			context.put("customerWithTaxDataOverridenFlag", Boolean.FALSE);
		}

		// The old customer must be read above before this replacement; otherwise the override case
		// could not be detected.
		Customer newCustomer = (Customer) context.get("customer");
		ticket.setCustomer(newCustomer);
		
		return null;
	}

}
