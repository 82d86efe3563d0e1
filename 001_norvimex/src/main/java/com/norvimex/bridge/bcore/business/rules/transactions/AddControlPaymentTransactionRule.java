/*
 * Builds one payment from the context's amount and optional quantity, attaches the terminal
 * tender, and appends the payment to the transaction, which is then put back under "transaction".
 * Cash tenders also carry a foreign amount and a quote factor, and their payment detail records
 * the quantity against the per-unit amount divided by that quote. When voidFlag is TRUE, the new
 * payment is marked as voiding and the optional paymentToVoid is marked as voided.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Rule responsible for adding control payment to a transaction object
 * in the flow context.
 * 
 */
public class AddControlPaymentTransactionRule extends BusinessAbstractRule implements Rule {
	
	/**
	 * Method called by the business in order to execute the rule
	 * 
	 * @param context Input data needed to execute the rule
	 * @return null if the rule execution finish without errors
	 *         or the id name of a error message that indicate
	 *         that an error ocurred while executing the rule
	 */
	public String doIt(Context context) {
		
		ContextAssertions contextAssertions = new ContextAssertions(context);
		contextAssertions
			.mandatory("transaction", Transaction.class)
			.mandatory("tenderConfig", StoreTenderConfig.class)
			.mandatory("terminalTenderConfig", TerminalTenderConfig.class)
			.mandatory("paymentAmount", DecimalNumber.class);
		
		
		Transaction transaction = (Transaction) context.get( "transaction" );
		TerminalTenderConfig tender = (TerminalTenderConfig) context.get("terminalTenderConfig");
		StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");		
		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
		// A missing paymentQuantity counts as one, so the total equals paymentAmount; with an
		// amount of 10 and a quantity of 3 the payment total is 30.
		DecimalNumber qty = (DecimalNumber) context.get("paymentQuantity");
		if(qty == null)
			qty = DecimalNumber.ONE;
		DecimalNumber totalPayment = amount.mul(qty);
		
		// Optional and only applied for cash tenders, so it may be null here.
		DecimalNumber foreignAmount = (DecimalNumber) context.get("foreignAmount");
		
		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setTender( tender );
		paymentTransaction.setAmount(totalPayment);
		
		Map paymentDetail = new HashMap();
		if ( storeTender instanceof StoreCashConfig ){
			paymentTransaction.setForeignAmount(foreignAmount);
			
			DecimalNumber quoteFactor = ((StoreCashConfig)storeTender).getForeignCurrencyQuoteFactor();
			// A null or zero quote factor falls back to one, which keeps the division below
			// defined and leaves the amount unconverted.
			if (quoteFactor==null || quoteFactor.compareTo(DecimalNumber.ZERO)==0)
				quoteFactor = DecimalNumber.ONE;
			paymentTransaction.setForeignCurrencyQuote(quoteFactor);
			
			// The detail maps the quantity to the per-unit amount divided by the quote; an amount
			// of 10, a quantity of 3 and a quote of 5 give an entry keyed by 3 with value 2.
			paymentDetail.put( qty.toString(), amount.div(paymentTransaction.getForeignCurrencyQuote()).toString());
		} else {
			paymentDetail.put( qty.toString(), amount.toString());
		}
		paymentTransaction.setPaymentDetail( paymentDetail );	
		
		Boolean voidFlag = (Boolean) context.get("voidFlag");
		// Boolean.TRUE.equals treats a missing voidFlag as false.
		if(Boolean.TRUE.equals( voidFlag )){
			paymentTransaction.setVoiding(true);
			PaymentTransaction paymentToVoid = (PaymentTransaction)context.get("paymentToVoid");
			if(paymentToVoid != null)
				paymentToVoid.setVoided(true);
			
		}
		
		transaction.addPaymentTransaction(paymentTransaction);
		context.put( "transaction", transaction );
		
		return null;
	}

}
