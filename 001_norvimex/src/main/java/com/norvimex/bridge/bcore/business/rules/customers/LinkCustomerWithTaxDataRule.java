/*
 * Attaches a customer with tax data to the ticket held in the operator session. In concomitant
 * print mode it does not refuse the link; instead it sets autocanceledTransaction to TRUE. That
 * happens when a customer is replaced, or when a customer is linked to a non-budget ticket that
 * already has items. It records customerWithTaxDataOverridenFlag and carries over the promo
 * sequence. validateCustomerChange can still throw after these flags are set but before the ticket
 * is changed.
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
 * Register a customer with a tax registration into the ticket
 */
public class LinkCustomerWithTaxDataRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		new ContextAssertions(context).mandatory("customer", Customer.class);
		
		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		
		boolean isConcomitantMode 	= session.getSerializedOptions().getTerminalOptions().isConcomitantPrint();
		// Budget tickets are exempt from the items check in concomitant mode.
		boolean isBudget 			= ticket.getType().is(TransactionSubtype.BUDGET);
		int promoSequence 	   		= 0;
		
		Customer oldCustomer = ticket.getCustomer();
		if(oldCustomer != null)
		{
			if(isConcomitantMode)
			{
				context.put("autocanceledTransaction", Boolean.TRUE);
			}
			context.put("customerWithTaxDataOverridenFlag", Boolean.TRUE);
			promoSequence = oldCustomer.getPromoSequence();
		}
		else
		{
			if(isConcomitantMode && !isBudget)
			{
				if(ticket.getItems() != null && !ticket.getItems().isEmpty())
				{
					context.put("autocanceledTransaction", Boolean.TRUE);
				}
			}
			
			context.put("customerWithTaxDataOverridenFlag", Boolean.FALSE);
		}
		
		// Must run before setCustomer, because it reads ticket.getCustomer() as the old customer;
		// swapping the order would compare the new customer with itself.
		validateCustomerChange(ticket, context);
		
		Customer newCustomer = (Customer) context.get("customer");
		newCustomer.setPromoSequence(promoSequence);
		ticket.setCustomer(newCustomer);
		
		return null;
	}
	
	/**
	 * A sale that carries a customer order identification may not change its customer. A return
	 * that already has a customer accepts only a customer with the same code.
	 */
	protected void validateCustomerChange(Ticket ticket, Context context)
	{
		Customer customer = (Customer) context.get("customer");
		
		if(isSaleTransaction(ticket.getType()) && ticket.getCustomerOrderIdentification() != null)
    	{
    		throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_CHANGE_BILLING);
    	}
    	
    	if(isReturnTransaction(ticket.getType()) && ticket.getCustomer() != null)
    	{
    		if(!ticket.getCustomer().getCode().equals(customer.getCode()))
    		{
    			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_NOT_CHANGE_RETURN);
    		}
    	}
	}
	
	protected boolean isReturnTransaction(TransactionSubtype transactionSubType)
	{
		return TransactionSubtype.RETURN.is(transactionSubType);
	}
	
	protected boolean isSaleTransaction(TransactionSubtype transactionSubType)
	{
		return TransactionSubtype.SALE.is(transactionSubType);
	}
}
