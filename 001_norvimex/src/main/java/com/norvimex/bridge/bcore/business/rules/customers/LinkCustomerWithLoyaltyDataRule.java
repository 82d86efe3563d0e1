/*
 * Attaches a loyalty customer to the ticket held in the operator session, giving it the promo
 * sequence of any customer it replaces. In concomitant print mode the rule refuses to replace an
 * existing customer and refuses to link one to a ticket that already has items. Otherwise it
 * records in customerWithLoyaltyDataOverridenFlag whether a previous customer was replaced.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class LinkCustomerWithLoyaltyDataRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		new ContextAssertions(context).mandatory("customer", Customer.class);
		
		OperatorSession session = (OperatorSession) context.get("session");
		// The cast requires the session's transaction to be a Ticket.
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		
		// A first link sets the sequence to 0; a replacement takes the old customer's value, so an
		// old sequence of 3 gives the new customer 3.
		int promoSequence = 0;
		boolean concomitantMode = session.getSerializedOptions().getTerminalOptions().isConcomitantPrint();
		
		Customer oldCustomer = ticket.getCustomer();
		
		if(oldCustomer != null)
		{
			if(concomitantMode)
			{ 
				throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_OVERRIDE_NOT_PERMITTED_IN_CONCOMITANT_MODE);
			}
			
			context.put("customerWithLoyaltyDataOverridenFlag", Boolean.TRUE);
			promoSequence = oldCustomer.getPromoSequence();
		}
		else
		{
			if(concomitantMode)
			{
				if(ticket.getItems() != null && !ticket.getItems().isEmpty())
				{
					throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_LINKING_WITH_ITEMS_NOT_PERMITTED_IN_CONCOMITANT_MODE);
				}
			}
			
			context.put("customerWithLoyaltyDataOverridenFlag", Boolean.FALSE);
		}
		
		Customer newCustomer = (Customer) context.get("customer");
		// Overwrites whatever promo sequence the incoming customer carried.
		newCustomer.setPromoSequence(promoSequence);
		ticket.setCustomer(newCustomer);
		
		return null;
	}
}
