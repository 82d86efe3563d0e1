/*
 * Picks the balance payment tender for an order and places it in the context. doIt first writes
 * the cash-on-delivery tender's id under balancePaymentTenderId, then reads that id back, reloads
 * the tender by id and stores it under balancePaymentTender. The second step depends on the key
 * the first writes, so their order matters.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class RecoverBalancePaymentTenderRule extends BusinessAbstractRule implements Rule
{

	/**
	 * Used only to log the tender-not-found case before the exception is thrown.
	 */
	final static Logger logger = LoggerFactory.getLogger (RecoverBalancePaymentTenderRule.class);
	
	public String doIt (Context context)
	{
		ContextAssertions ca = new ContextAssertions (context);

		retrieveBalancePaymentTenderId (context);
		
		retrieveBalancePaymentTender (context, ca);
		
		return null;
	}

	protected void retrieveBalancePaymentTenderId(Context context) {
		// Set Balance Payment Tender id in the context:
		// the Cash On Delivery tender is used as balance payment tender
        
		ITenderDAO tenderDAO = (ITenderDAO) DaoFactory.create(ITenderDAO.class);
		
		// A null tender from this call would throw a NullPointerException on getId rather than a
		// business error.
		Tender cashOnDeliveryTender = tenderDAO.getCashOnDeliveryTender();
		context.put("balancePaymentTenderId", cashOnDeliveryTender.getId());
	}

	private void retrieveBalancePaymentTender(Context context,
			ContextAssertions ca) {
		
		// Checks that the id written by retrieveBalancePaymentTenderId is an Integer before it is
		// cast.
		ca.mandatory("balancePaymentTenderId", Integer.class);
		
		// Retrieve the balance payment tender
        Integer balancePaymentTenderId = (Integer)context.get("balancePaymentTenderId");

		ITenderDAO tenderDAO = (ITenderDAO) DaoFactory.create(ITenderDAO.class);
		
        Tender balancePaymentTender = (Tender)tenderDAO.findById(balancePaymentTenderId);
        
        // A missing tender and a disabled one both end in TENDER_NOT_FOUND, with the requested id
        // logged and passed as the error argument.
        if (balancePaymentTender==null || balancePaymentTender.isDisabled())
        {
        	// Balance payment tender not found
            StringBuffer errmsg = new StringBuffer("Balance payment tender not found or disabled. Requested tender ID: ");
            errmsg.append(balancePaymentTenderId);
            logger.error(errmsg.toString());
            throw BcBusinessExceptionFactory.create(ErrorCodes.TENDER_NOT_FOUND).arg(balancePaymentTenderId);
        }
        
        // Only a tender that was found and is enabled reaches the context.
        context.put("balancePaymentTender", balancePaymentTender);
		
	}

}
