/*
 * Builds barcodes for the CRM Dilisa promotions of a ticket that is not cancelled. doIt needs a
 * ticket and store options in the context and does nothing if either check fails. It takes the
 * account and name from getDilisaCoupon. Each promotion then gets that account and a barcode from
 * calculateCouponBarcode, with a running count starting at 1. calculateCouponBarcode joins
 * zero-padded fields and passes the result through Util.agregarDigitoCRM.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DilisaCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildCrmDilisaCouponRule extends AbstractBuildCrmCouponRule
{
    static Logger logger = LoggerFactory.getLogger( BuildCrmDilisaCouponRule.class );
    
	protected String doIt(Context context) 
	{
		try
		{
			new ContextAssertions(context).
				mandatory("transaction", TicketLiverpool.class).
				mandatory("storeOptions", StoreLiverpoolOptions.class);
		}
		catch( Exception e )
		{
			// A failed assertion ends the rule with null instead of propagating, so the ticket
			// simply gets no coupon barcodes.
			return null;
		}
		
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		StoreLiverpoolOptions so = (StoreLiverpoolOptions)context.get("storeOptions");
		
		if(ticket==null) return null;
		
		// A null cancel flag counts as not cancelled.
		if((ticket.getCancelFlag()== null || !ticket.getCancelFlag())) 
    	{
    		List crmDilisaCoupons=ticket.getCrmDilisaPromotions();    		
    		if(crmDilisaCoupons!=null && crmDilisaCoupons.size()>0)
    		{
    			DilisaCoupon dilisaCoupon =getDilisaCoupon(ticket,so);
    			ticket.setCouponName(dilisaCoupon.getName());
    			Iterator i=crmDilisaCoupons.iterator();
    			// The count is 1-based and appended without padding, so a tenth promotion adds
    			// "10" and makes that barcode one character longer.
    			int couponCount=0;
    			while (i.hasNext())
    			{
    				couponCount++;
        			CrmCouponDilisa coupon=(CrmCouponDilisa)i.next();
        			coupon.setDilisaAccount(dilisaCoupon.getDilisaAccount());
        			calculateCouponBarcode(coupon,ticket,couponCount,so);
    			} 
    		}
    	}
		return null;
	}
 
	protected void calculateCouponBarcode(CrmCouponDilisa coupon,TicketLiverpool ticket,int couponCount,StoreLiverpoolOptions so)
	{
		String expirationDate="";
		String couponInitNumber="";
		String couponString="";
		String dilisaAccount="";
		// An expiration is set only for a positive numeric validDays; otherwise expirationDate
		// stays empty and is later padded to "000000".
		if(coupon.getValidDays()!=null && coupon.getValidDays().length()>0 && StringUtils.isNumeric(coupon.getValidDays()) && Integer.parseInt(coupon.getValidDays())>0 )
		{
			Calendar calendar=Calendar.getInstance();
			SimpleDateFormat sdf=new SimpleDateFormat("yyMMdd");
			// A lenient Calendar rolls past year end, so in a 365-day year day 360 plus 10 days
			// becomes day 5 of the next year, formatted as yyMMdd.
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR)+Integer.parseInt(coupon.getValidDays()));
			expirationDate = sdf.format(calendar.getTime());
		}
		
		// The prefix defaults to 9999 unless the store options supply a non-empty CRM coupon id.
		couponInitNumber="9999";
	    if(so.getCrmCouponId()!=null && so.getCrmCouponId().length()>0)
	    	couponInitNumber=so.getCrmCouponId();
	    
	    dilisaAccount="";
	    if(coupon.getDilisaAccount()!=null)
	   	 	dilisaAccount=coupon.getDilisaAccount();
	    
	    String couponId="";
	    if(coupon.getCouponId()!=null)
	    	couponId=coupon.getCouponId();
	    
		// prefix, store, terminal, transaction, account, coupon count, coupon id, expiration date
		couponString=new StringBuffer().append(StringUtils.leftPad(couponInitNumber,4,"0")).append(StringUtils.leftPad(ticket.getStoreCode(),4,"0")).append(StringUtils.leftPad(ticket.getTerminalCode(), 3,"0")).append(StringUtils.leftPad(ticket.getTransactionID().getTransactionNumber().toString(),4,"0"))
	    .append(StringUtils.leftPad(dilisaAccount,16,"0")).append(couponCount).append(StringUtils.leftPad(couponId,3,"0")).append(StringUtils.leftPad(expirationDate,6,"0")).toString();
		// leftPad pads but never truncates, so with every field at its width the logged string is
		// 4+4+3+4+16+1+3+6 = 41 characters, and longer values widen it.
		logger.debug(new StringBuffer().append(":CUPON:").append(couponString).toString());
		
		// The barcode stored on the coupon is the string after Util.agregarDigitoCRM, not the raw
		// field string.
		couponString=Util.agregarDigitoCRM(couponString);
		coupon.setCouponBarCode(couponString);
		logger.debug(new StringBuffer().append(":CUPON:").append(coupon.getCouponBarCode()).toString());
	}
}
