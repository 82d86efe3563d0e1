/*
 * Works out how much of a Hipoteca Verde sale the mortgage credit pays and tells the cashier. The
 * rule runs only for a sale, only when validMaxPayment is absent, and only after the customer has
 * confirmed the credit data. calculateAmountPaid derives the amount from the ticket total, the
 * first item's IVA rate, the configured commission and the available credit, and stores it as
 * paymentAmount. generateWarningForPayment then reads that value back, so the two calls must stay
 * in this order.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;

public class CalculateAmountPaidCreditHipotecaVerdeRule extends BusinessAbstractRule{

	
	protected String doIt(Context context){
		
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		
		if(!ticket.getType().is(TransactionSubtype.SALE)){
			return null;
		}

		if(context.get("validMaxPayment")!=null){
			return null;
		}
		

		// A missing flag defaults to false, so the amount is only computed after an explicit true
		// confirmation of the credit information.
		Boolean isValidInformationCredit = context.getBoolean("isValidInformationCreditHV", Boolean.FALSE); 
		
		if(ticket.isTrxHipotecaVerde() && Boolean.TRUE.equals(isValidInformationCredit)){
           
           calculateAmountPaid(context);
           generateWarningForPayment(context);
            
		}      
		          
		return null;
	}
	
	protected void calculateAmountPaid(Context context){
		
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();
		 
		// The IVA factor comes only from the first item line, so the whole ticket is treated as
		// having that item's tax rate.
		ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool)ticket.getItems().get(0);
		ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
		// An IVA percentage of 16 gives the factor 1 + 16/100 = 1.16.
		DecimalNumber iva = DecimalNumber.ONE.add(itemLiverpool.getIvaType().getPercentage().div(DecimalNumber.HUNDRED));
		 
        // Transaction-level discounts are removed before anything else, so every later figure
        // works on the net total.
        DecimalNumber total = ticket.getTotal().sub(ticket.getDiscountsTransactionTotal());
        DecimalNumber totalBoletaSinIVA = total.div(iva);
        // When no commission is configured, the factor stays at one, so the commission equals the
        // whole pre-tax total.
        DecimalNumber percentageCommission = DecimalNumber.ONE;
		 
		if(hipotecaVerdeConfig.getPercentageCommission()!=null){
		    // The configured value is turned into text with .00 appended and divided by 100, so a
		    // setting of 5 becomes 5.00 and then 0.05.
		    percentageCommission = new DecimalNumber(new StringBuffer().append(hipotecaVerdeConfig.getPercentageCommission()).append(".00").toString()).div(DecimalNumber.HUNDRED);
		}
		
        DecimalNumber comisionSinIVA = totalBoletaSinIVA.mul(percentageCommission);
        DecimalNumber comisionConIVA = comisionSinIVA.mul(iva);
        // Only the tax part of the commission is kept. With a total of 1160, IVA 1.16 and 5
        // percent, the pre-tax total is 1000, the commission is 50 before tax and 58 with tax, and
        // this gives 8.
        DecimalNumber IVANoDeducible = comisionConIVA.sub(comisionSinIVA);
			
        // The available credit is read as the text captured by ValidateDataHipotecaVerdeRule, so
        // it must already be a valid number.
        DecimalNumber creditAvailable = new DecimalNumber((String)context.get("amountAvailableAccountHV"));
        
	    // Continuing the example with 900 of credit, the customer pays 1160 - 900 - 8 = 252.
	    DecimalNumber pagoCliente = total.sub(creditAvailable).sub(IVANoDeducible);
	         
	    // When the credit plus the tax part covers the whole total, the customer owes nothing
	    // rather than a negative amount.
	    if(pagoCliente.lessOrEqual(DecimalNumber.ZERO)){
		    pagoCliente = DecimalNumber.ZERO;
		    
	    }
	    
        // The credit payment is whatever the customer does not pay: 1160 - 252 = 908 in the
        // example, and the full 1160 when pagoCliente was clamped to zero.
        DecimalNumber paymentHP = total.sub(pagoCliente);
	    
        context.put("paymentAmount", paymentHP.newScale(2));	
	}

	 protected void generateWarningForPayment(Context context){
		
	    // Reuses a warning list that earlier rules may have left in the context, and creates one
	    // only if none exists.
	    List warningList = (List) context.get("warningList");
		Warning warning = new Warning();
				
		if(warningList==null){
		   warningList = new ArrayList();
		}
				
		// Needs paymentAmount from calculateAmountPaid; without it, newScale is called on null.
		DecimalNumber paymentAmount = (DecimalNumber)context.get("paymentAmount");
		warning.setMessage(Messages.get("warning.payment.amount.credit.infonavit", new Object[]{paymentAmount.newScale(2)}));
		warningList.add(warning);
		// Putting the list back is required when it was just created, since otherwise the new list
		// would never reach the context.
		context.put("warningList",warningList);
	 }

}
