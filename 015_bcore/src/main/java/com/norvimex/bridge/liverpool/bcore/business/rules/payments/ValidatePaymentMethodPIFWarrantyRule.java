/*
 * Adds the amount of the ticket's most recent payment to the ticket's Liverpool-card total when
 * PIF customer warranty is enabled. It does this only when the ticket is paid with a Liverpool
 * card whose account has PIF, and the payment's card type is "bancariaPropia" or "dilisa",
 * compared case-insensitively. Apart from the mandatory context checks, it only updates the ticket
 * and never rejects the operation.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;

public class ValidatePaymentMethodPIFWarrantyRule extends BusinessAbstractRule {

    private final static Logger logger = Logger.getLogger(ValidatePaymentMethodPIFWarrantyRule.class);

    protected String doIt(Context context) {

        // Both the store options and the ticket must already be in the context with these types.
        new ContextAssertions(context)
                .mandatory("storeOptions", StoreLiverpoolOptions.class)
                .mandatory("transaction", TicketLiverpool.class);

        //Si esta habilitada la Garantia
        if (Util.isPIFCustomerWarrantyEnabled(context)) {

            TicketLiverpool trx = (TicketLiverpool) context.get("transaction");
            //Si es de una tarjeta de Liverpool y la cuenta tiene PIF
            if (trx.isPaymentWithLiverpoolCard() != null) {
                if (trx.isPaymentWithLiverpoolCard() && trx.accountHasPIF()) {
                    //Si la transaccion tiene pagos
                    if (trx.getPayments() != null && !trx.getPayments().isEmpty()) {
                        //Obtiene el ultimo pago hecho
                        PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) trx.getPayments().get(trx.getPayments().size() - 1);
                        // Only the last payment is examined, so each run adds at most one amount.
                        // Running the rule twice for the same payment would add its amount twice.
                        String cardType = payment.getAdditionalData().get("adCardPaymentCardType").toString();
                        //Si es tarjeta bancaria propia o dilisa se suma el monto
                        if (cardType.equalsIgnoreCase("bancariaPropia") || cardType.equalsIgnoreCase("dilisa")) {
                            // The amount is accumulated on the ticket rather than replacing a
                            // previous total.
                            trx.addLiverpoolCardTotalAmount(payment.getAmount());
                        }
                    }
                }
            }
        }
        return null;
    }
}
