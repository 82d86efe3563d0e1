/*
 * Base for coupon rules that need the customer account and name from a ticket's card payment.
 * getDilisaCoupon scans the payments in order. It looks for a tender id equal to either the store
 * options' Dilisa tender or LPC tender. From that payment it copies the account additional datum
 * and the input DTO's name into a new DilisaCoupon. With no payments or no match, the returned
 * coupon keeps its default values.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DilisaCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

public abstract class AbstractBuildCrmCouponRule extends BusinessAbstractRule
{
	public DilisaCoupon getDilisaCoupon(TicketLiverpool ticket,StoreLiverpoolOptions so)
	{
		DilisaCoupon coupon=new DilisaCoupon();
		if(ticket.getPayments()!=null && ticket.getPayments().size()>0)
		{
			for(int j=0;j<ticket.getPayments().size();j++)
			{
				PaymentTransaction pT=(PaymentTransaction)ticket.getPayments().get(j);
	
				// Both the tender wrapper and the inner tender must be non-null before the id is
				// compared, so payments without a tender are skipped.
				if(pT.getTender()!=null && pT.getTender().getTender()!=null && (pT.getTender().getTender().getId().equals(so.getDilisaTender()) || pT.getTender().getTender().getId().equals(so.getLpcTender())))
				{
					coupon.setDilisaAccount((String)pT.getAdditionalData().get("account"));
					InputMessageLiverpoolDTO inputDto=(InputMessageLiverpoolDTO)pT.getAdditionalData("ad_InputDto");
	    			if(inputDto!=null && inputDto.getNombre()!=null)
	    				coupon.setName(inputDto.getNombre());
	    			// Only the first matching payment is used, and later matches are ignored.
	    			break;
				}
			}
		}
		return coupon;
	}
	
}
