/*
 * Refuses to link a customer when the current ticket holds items that have a current special
 * selling-price entry. The entry is looked up by the incoming customer's selling price number, and
 * also by the number of the customer already on the ticket when their codes differ. Nothing is
 * checked when the session has no transaction or the transaction is not a Ticket.
 */
package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBusinessGroupItemDAO;
import com.norvimex.bridge.bcore.entities.BusinessUnitGroupItem;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCustomerItemSellingPriceRule extends BusinessAbstractRule implements Rule
{
	public String doIt(Context context)
	{
		new ContextAssertions(context).mandatory("customer", Customer.class);
		
		Customer customer = (Customer) context.get("customer");
		// The session is dereferenced below, so it must be present.
		OperatorSession session = (OperatorSession) context.get("session");
		
		Transaction tx = null;
		if(session.getSerializedTransaction() != null)
		{
			tx = session.getSerializedTransaction().getTransaction(); 
		}
		
		if(tx != null && tx instanceof Ticket)
		{
			Ticket ticket = (Ticket) tx;
			Integer  idItemSellingPrice = customer.getItemSellingPriceNumber();
			
			if(idItemSellingPrice != null)
			{
				validate(ticket.getItems(), idItemSellingPrice);
			}
			
			// The customer already on the ticket is checked too when its code differs from the
			// incoming one's.
			if(tx.getCustomer() != null && tx.getCustomer().getCode() != customer.getCode())
			{
				idItemSellingPrice = tx.getCustomer().getItemSellingPriceNumber();
				
				if(idItemSellingPrice != null)
				{
					validate(ticket.getItems(), idItemSellingPrice);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Looks up each ticket item by selling price number and the item's internal code. The first
	 * entry found that is current throws, while missing or non-current entries pass; the items
	 * list must be non-null.
	 */
	private void validate(List items, Integer idItemSellingPrice)
	{
		IBusinessGroupItemDAO bgiDao = (IBusinessGroupItemDAO) DaoFactory.create(IBusinessGroupItemDAO.class);
		for(Iterator it=items.iterator();it.hasNext();)
		{
			ItemTicket item = (ItemTicket) it.next();
			BusinessUnitGroupItem bgi = bgiDao.findBySellingPriceAndItem(idItemSellingPrice, item.getItem().getInternalCode());
			
			if(bgi != null)
			{
				if(bgi.isCurrent())
				{
					throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_WITH_SPECIAL_ITEM_SELLING_PRICE);
				}
			}
		}
	}
}
