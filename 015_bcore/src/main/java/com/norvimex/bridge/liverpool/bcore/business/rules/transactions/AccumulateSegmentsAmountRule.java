/*
 * Adds a redemption amount from the context to a ticket's account payment when the ticket's
 * additional subtype is one of the two segment-card payment subtypes, then sets the subtotal to
 * the negated new total. The context must hold "transaction" and "amount", and the updated ticket
 * is put back under "transaction".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

/**
 * Responsable de sumar el monto a redimir al pago de cuenta de los tickets de pago con tarjeta de segmento
 * 
 */
public class AccumulateSegmentsAmountRule extends AbstractRule {

    @Override
    @SuppressWarnings({"unchecked"})
    protected String doIt(Context context) {
		ContextAssertions contextAssertions = new ContextAssertions(context);
        contextAssertions.mandatory("transaction",TicketLiverpool.class); //transaccion objetivo
        contextAssertions.mandatory("amount",DecimalNumber.class);	//cantidad a redimir
        TicketLiverpool transaction = (TicketLiverpool) context.get("transaction");
        String translation = null;
        // Any other subtype, or a ticket with no account payment, leaves the ticket and context
        // unchanged; the rule returns null in every case.
        if (transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
        		|| transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) {
            if (transaction.getAccountPayment() != null) {
            	DecimalNumber amount = (DecimalNumber) context.get("amount");
            	// Both operands are scaled to two decimals before adding, e.g. 100.50 already paid
            	// plus 20.25 redeemed gives 120.75.
            	amount = amount.newScale(2);
            	DecimalNumber accountPaymentAmount = transaction.getAccountPayment().getAmount().newScale(2);
            	accountPaymentAmount = accountPaymentAmount.add(amount);
            	accountPaymentAmount = accountPaymentAmount.newScale(2);
            	transaction.getAccountPayment().setAmount(accountPaymentAmount);
            	// The subtotal mirrors the account payment with the sign flipped, so 120.75
            	// becomes -120.75.
            	transaction.setSubtotal(transaction.getAccountPayment().getAmount().negate());
            	
            	context.put("transaction", transaction);
            }
        }

        return translation;
    }

}
