/*
 * Maps an operator session's suspended transaction to a text outcome naming the flow to resume in.
 * A session without a serialized transaction gives "selecting". A Ticket is classed by subtype
 * into the selling, monedero or return flows. Any other transaction goes to the transfer, tender
 * control, fiscal or tender adjustment flows. Subtypes outside these groups give null.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public final class OutcomeHelper {

    private OutcomeHelper() {
    }

    public static String getForResuming(OperatorSession session) {
        if (session.getSerializedTransaction() != null) {

            Transaction tx = session.getSerializedTransaction().getTransaction();
            if (tx instanceof Ticket) {
                Ticket ticket = ((Ticket) tx);

                // Sale, payment on account, budget and order tickets all resume in the selling
                // flow. The ticket groups are tested in this order and the first match wins.
                if (isSaleTransaction(ticket.getType())
                        || ticket.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
                        || ticket.getType().is(TransactionSubtype.BUDGET)
                        || ticket.getType().is(TransactionSubtype.ORDER)) {
                    return "selling";
                } else if (ticket.getType().is(TransactionSubtype.BALANCE_MONEDERO)
                        || ticket.getType().is(TransactionSubtype.TRANSFER_MONEDERO)
                        || ticket.getType().is(TransactionSubtype.REDEMPTION_MONEDERO)
                        || ticket.getType().is(TransactionSubtype.REFUND_REDEMPTION_MONEDERO)
                        || ticket.getType().is(TransactionSubtype.RECHARGE_MONEDERO)
                        || ticket.getType().is(TransactionSubtype.REFUND_RECHARGE_MONEDERO)) {

                    return "monederoTransaction";

                } else if (isReturnTransaction(ticket.getType())
                        || ticket.getType().is(TransactionSubtype.EXCHANGE)
                        || ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE)) {
                    // A return or exchange ticket that already has a nonzero payments total
                    // resumes as refunding; with a null or zero total it is still returning.
                    if (ticket.getPaymentsTotal() != null && !ticket.getPaymentsTotal().equals(DecimalNumber.ZERO)) {
                        return "refunding";
                    }
                    return "returning";
                }
            } else {
                // Non-ticket transactions are grouped by subtype: terminal transfer; tender loan,
                // withdrawal or count; daily close and the daily and fiscal reports together with
                // fiscal params; and tender adjustment.
                Transaction t = tx;
                if (t.getType().is(TransactionSubtype.TRANSFER_TERMINAL)) {
                    return "transferring";
                } else if (t.getType().is(TransactionSubtype.TENDER_LOAN)
                        || t.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)
                        || t.getType().is(TransactionSubtype.TENDER_COUNT)) {

                    return "controlling";
                } else if (t.getType().is(TransactionSubtype.DAILY_CLOSE)
                        || t.getType().is(TransactionSubtype.DAILY_REPORT)
                        || t.getType().is(TransactionSubtype.FISCAL_REPORT)
                        || t.getType().is(TransactionSubtype.FISCAL_PARAMS)) {

                    return "fiscalizing";
                } else if (t.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {
                    return "tenderAdjustment";
                } else {
                    return null;
                }
            }
        } else {
            return "selecting";
        }
        // Reached only by a Ticket whose subtype matches none of the three ticket groups.
        return null;
    }

    /**
     * Both checks call is on the subtype constant, passing the ticket's subtype as the argument.
     */
    protected static boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected static boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }
}
