/*
 * Builds coupon codes and barcodes for a ticket's Siebel and loyalty CRM promotions by matching
 * them to the crmResponseEicConsulta list in the context. A promotion key counts only if it is
 * non-blank and not "0": idOferta for Siebel and productNumber for loyalty. Each such key is
 * compared with every response entry. A match attaches the response and builds the coupon from
 * zero-padded response fields through Util.agregarDigitoStringCRM and the matching alphanumeric
 * converter. Every promotion, matched or not, gets the userCrmSiebel value and goes into a new
 * list that replaces the ticket's list. Each promotion also sets the ticket's coupon name and
 * customer flag.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.coupon;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicConsulta;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DilisaCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BuildCrmSiebelCouponRule extends AbstractBuildCrmCouponRule 
{
	protected String doIt(Context context) 
	{
		// All inputs are optional, so without a ticket the rule does nothing, and without a
		// response list promotions stay unmatched.
		new ContextAssertions(context).
			optional("transaction", TicketLiverpool.class).
			optional("crmResponseEicConsulta", List.class).
			optional("userCrmSiebel", String.class);
		
		TicketLiverpool ticket= (TicketLiverpool)context.get("transaction");
		List listaResponseEic=(List)context.get("crmResponseEicConsulta");
		List crmCouponsList=new ArrayList();
		
		if(ticket!=null) 
		{
			// storeOptions is not asserted, and getDilisaCoupon reads its tender ids only for
			// payments that have a tender.
			StoreLiverpoolOptions so = (StoreLiverpoolOptions)context.get("storeOptions");
			
			DilisaCoupon dilisaCoupon=getDilisaCoupon(ticket,so);
			
			if(ticket.getCrmSiebelPromotions()!=null && ticket.getCrmSiebelPromotions().size()>0)
			{
				Iterator iCrmIterator=ticket.getCrmSiebelPromotions().iterator();
			    while(iCrmIterator.hasNext())
			    {
			    	CrmCouponSiebel crmCouponSiebel=(CrmCouponSiebel) iCrmIterator.next();
			    	if(crmCouponSiebel.getIdOferta()!=null && crmCouponSiebel.getIdOferta().trim().length()>0 && !crmCouponSiebel.getIdOferta().equals("0") && listaResponseEic!=null)
			    	{
			    		Iterator i=listaResponseEic.iterator();
			    		// The loop does not stop at the first match, so if several responses share
			    		// the same idOferta, the last one overwrites the earlier ones.
			    		while(i.hasNext())
			    		{
			    			CrmResponseEicConsulta crmResponseEicConsulta=(CrmResponseEicConsulta)i.next();
			    			String idOferta=crmResponseEicConsulta.getIdOferta();
			    			if(idOferta!=null && idOferta.equals(crmCouponSiebel.getIdOferta()))
			    			{
			    				crmCouponSiebel.setCrmResponseEicConsulta(crmResponseEicConsulta);
			    				
			    				// Widths 8, 7, 7 and 7 give a 29-character string of contacto,
			    				// campaña, idOferta and tratamiento before agregarDigitoStringCRM,
			    				// when no field is longer than its width.
			    				String contacto=StringUtils.leftPad(crmResponseEicConsulta.getIdContacto(),8,"0");
			    				String campaña=StringUtils.leftPad(crmResponseEicConsulta.getIdCampana(),7,"0");
			    				String tratamiento=StringUtils.leftPad(crmResponseEicConsulta.getIdTratamiento(),7,"0");
			    				String coupon=Util.agregarDigitoStringCRM(new StringBuffer().append(contacto).append(campaña).append(StringUtils.leftPad(idOferta,7,"0")).append(tratamiento).toString());
			    				// The barcode is derived from the returned coupon string, so
			    				// setCupon and setCouponBarCode always receive a matching pair.
			    				String barCode=Util.convertirCodigoCrmSiebelAlphaNumerico(coupon);
			    				
			    				crmCouponSiebel.setCupon(coupon);
			    				crmCouponSiebel.setCouponBarCode(barCode);
			    			}
			    		}
			    	}
			    	// These run for every promotion, even unmatched ones, so any non-empty Siebel
			    	// list marks the ticket as a coupon customer.
			    	ticket.setCouponName(dilisaCoupon.getName());
			    	ticket.setCouponCustomer(true);
			    	crmCouponSiebel.setUserCuponCrmSiebel((String)context.get("userCrmSiebel"));
			    	crmCouponsList.add(crmCouponSiebel);
			    }
			    ticket.setCrmSiebelPromotions(crmCouponsList);
			}
			
			// A new list is needed because the previous instance now belongs to the ticket as its
			// Siebel promotions.
			crmCouponsList=new ArrayList();
			
			if(ticket.getCrmLoyaltyPromotions()!=null && ticket.getCrmLoyaltyPromotions().size()>0)
			{
				Iterator iCrmIterator=ticket.getCrmLoyaltyPromotions().iterator();
			    while(iCrmIterator.hasNext())
			    {
			    	CrmCouponLoyalty crmCouponLoyalty=(CrmCouponLoyalty) iCrmIterator.next();
			    	// The same key rule applies here: productNumber must be non-blank and not "0",
			    	// and a response list must be present.
			    	if(crmCouponLoyalty.getProductNumber()!=null && crmCouponLoyalty.getProductNumber().trim().length()>0 && !crmCouponLoyalty.getProductNumber().equals("0") && listaResponseEic!=null)
			    	{
			    		Iterator i=listaResponseEic.iterator();
			    		while(i.hasNext())
			    		{
			    			CrmResponseEicConsulta crmResponseEicConsulta=(CrmResponseEicConsulta)i.next();
			    			String productNumber=crmResponseEicConsulta.getProductNumber();
			    			if(productNumber!=null && productNumber.equals(crmCouponLoyalty.getProductNumber()))
			    			{
			    				crmCouponLoyalty.setCrmResponseEicConsulta(crmResponseEicConsulta);
			    				
			    				// Widths 8, 4, 7 and 7 give a 26-character string of member,
			    				// origin order, product and voucher numbers before
			    				// agregarDigitoStringCRM.
			    				String memberNumber=StringUtils.leftPad(crmResponseEicConsulta.getMemberNumber(),8,"0");
			    				String originOrderNumber=StringUtils.leftPad(crmResponseEicConsulta.getOriginOrderNumber(),4,"0");
			    				String voucherNumber=StringUtils.leftPad(crmResponseEicConsulta.getVoucherNumber(),7,"0");
			    				String coupon=Util.agregarDigitoStringCRM(new StringBuffer().append(memberNumber).append(originOrderNumber).append(StringUtils.leftPad(productNumber,7,"0")).append(voucherNumber).toString());
			    				String barCode=Util.convertirCodigoCrmLoyaltyAlphaNumerico(coupon);
			    				
			    				crmCouponLoyalty.setCupon(coupon);
			    				crmCouponLoyalty.setCouponBarCode(barCode);
			    			}
			    		}
			    	}
			    	crmCouponLoyalty.setUserCuponCrmLoyalty((String)context.get("userCrmSiebel"));
			    	ticket.setCouponName(dilisaCoupon.getName());
			    	ticket.setCouponCustomer(true);
			    	crmCouponsList.add(crmCouponLoyalty);
			    }
			    // The replacement list holds the same loyalty promotion objects in their original
			    // order; only the list instance changes.
			    ticket.setCrmLoyaltyPromotions(crmCouponsList);
			}
		} 
		return null;
	}
}
