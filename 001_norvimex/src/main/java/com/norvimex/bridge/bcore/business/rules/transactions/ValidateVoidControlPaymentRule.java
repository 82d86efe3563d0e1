/*
 * Does its work only when voidFlag is true; otherwise it returns null without touching the
 * context. The requested amount is multiplied by the optional quantity, and payments are scanned
 * from last to first. The first payment whose amount and tender id both compare equal and that is
 * neither voiding nor voided is put into the context as "paymentToVoid". If none qualifies, a
 * business exception is thrown.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * When a payment is being voided, this rule looks up the latest payment of the same tender
 * and amount that is not voided yet and puts it in the context as the payment to void
 */
public class ValidateVoidControlPaymentRule extends BusinessAbstractRule implements Rule {


    /**
     * Rule execution entry point
     */
	public String doIt(Context ctx) {
		ContextAssertions contextAssertions = new ContextAssertions(ctx);
		contextAssertions
				.mandatory("transaction", Transaction.class)
				.mandatory("voidFlag", Boolean.class)
				.mandatory("terminalTenderConfig", TerminalTenderConfig.class)
				.mandatory("paymentAmount", DecimalNumber.class);
		Boolean voidFlag = (Boolean)ctx.get("voidFlag");
		if (Boolean.TRUE.equals(voidFlag)){
			Transaction transaction = (Transaction)ctx.get("transaction");
			TerminalTenderConfig tender = (TerminalTenderConfig)ctx.get("terminalTenderConfig");
			DecimalNumber amount = (DecimalNumber)ctx.get("paymentAmount");
			// paymentQuantity is not asserted; when absent it defaults to ONE, leaving the amount
			// unchanged.
			DecimalNumber qty = (DecimalNumber)ctx.get("paymentQuantity");
			if(null == qty) {
			  qty = DecimalNumber.ONE;
			}
			// Example: paymentAmount 5 with paymentQuantity 3 searches for a payment of 15.
			amount = amount.mul(qty);
			Integer id = tender.getId();
			List payments = transaction.getPayments();
			// Starting at the last index means the newest matching payment is chosen. An empty
			// list starts at -1, skips the loop and ends in the exception below.
			int i = payments.size()-1;
			boolean voided = false;
			PaymentTransaction paymentToVoid = null;			
			// Setting voided stops the loop at the first match, so "paymentToVoid" is written at
			// most once.
			while( i > -1 && !voided){
				PaymentTransaction paymentTransaction = (PaymentTransaction)payments.get(i);
				// Both the amount and the tender id are matched with compareTo equal to 0.
				if (paymentTransaction.getAmount().compareTo(amount) == 0){
					if (paymentTransaction.getTender().getId().compareTo(id)==0){
						// Voiding entries and payments already voided are skipped, so the search
						// moves on to earlier payments of the same tender and amount.
						if (!paymentTransaction.isVoiding() && !paymentTransaction.isVoided()){
							voided = true;
							paymentToVoid = paymentTransaction;						
							ctx.put("paymentToVoid",paymentToVoid);
						}
					}
				}				
				--i;
			}	
			if (!voided){
				throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_EXIST_TENDER_TO_VOID);
			}else{
				transaction.setPayments(payments);
				ctx.put("transaction", transaction);
			}
		} 
		return null;
	}
}
