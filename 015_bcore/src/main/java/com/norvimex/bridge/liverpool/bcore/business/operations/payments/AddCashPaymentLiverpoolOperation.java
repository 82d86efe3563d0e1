/*
 * Handles a cash payment on top of the simple payment operation through three overridden hooks.
 * After the base initialization, a SALE with a negative total is rejected unless its additional
 * subtype is one of the three PROMASS subtypes. A foreign-quote rule runs ahead of the base limit
 * checks. The maximum-payment check counts as exceeded when the base check says so or when the
 * anti-money-laundering rule fails with code 11170.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AddCashPaymentLiverpoolOperation extends AddSimplePaymentOperation {

    /**
     * Neither rule is assigned in this class, so both must be set before the hooks that use them
     * run.
     */
    protected Rule validateTransactionForeignQuoteAllowedRule;
    protected Rule antiMoneyLaunderingMaxCashRule;

    protected void initPayment(Context ctx) {
        super.initPayment(ctx);
        TicketLiverpool transaction = (TicketLiverpool) ctx.get("transaction");
        // The null check guards the is() calls; a ticket with no additional subtype is never
        // exempt.
        boolean isPromassEmpleado = transaction.getAdditionalSubType() != null && (transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO) || transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD) || transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD));
        // A SALE with total -5 and no subtype throws; the same ticket with
        // PROMASS_PAYMENT_TOTAL_CARD passes; a non-SALE type never throws here.
        if (transaction.getType().is(TransactionSubtype.SALE) && !isPromassEmpleado && transaction.getTotal().isNegative()) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_AMOUNT_ZERO);
        }
    }

    protected void validateLimits(Context ctx) {
        // If the foreign-quote rule throws, the base limit checks do not run.
        validateTransactionForeignQuoteAllowedRule.execute(ctx);
        super.validateLimits(ctx);
    }

    /**
     * Valida que no exceda el limite maximo de efectivo.
     * Devuelve true si se excede el limite.
     */
    protected boolean validateMaxPayment(Context ctx) {
        // When the base check already reports the limit exceeded, the anti-money-laundering rule
        // is not run.
        if (super.validateMaxPayment(ctx)) {
            return true;
        }
        try {
            antiMoneyLaunderingMaxCashRule.execute(ctx);
            return false;
        } catch (BcBusinessException e) {
            // Only code 11170 becomes a true result; other business exceptions are rethrown and
            // other exception types pass straight through.
            if (e.getCode() != 11170) {
                throw e;
            }
            return true;
        }


    }
}
