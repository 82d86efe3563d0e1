/*
 * Blocks a balance query when the session's current transaction is a ticket that already holds a
 * payment whose tender GSA id equals VALE_MONEDERO_GSA. doIt walks the ticket's payments and
 * throws INVALID_FIND_BALANCE at the first such payment. With no session, no transaction, a
 * non-ticket transaction or no payments, it returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * <p>Rule that rejects the operation when the current transaction already has a MONEDERO payment.</p>
 */
public class ValidateMonederoFindBalanceRule extends BusinessAbstractRule {


    @Override
    protected String doIt(Context context) {
        // The transaction comes from the session rather than the context, so it reflects the
        // ticket as serialized in the session.
        OperatorSession session = (OperatorSession) context.get("session");
        if (session != null && session.getSerializedTransaction() != null &&
                session.getSerializedTransaction().getTransaction() != null) {


            Transaction transaction = session.getSerializedTransaction().getTransaction();
            if (transaction != null && transaction instanceof TicketLiverpool) {
                TicketLiverpool ticket = (TicketLiverpool) transaction;
                if (ticket.getPayments() != null && ticket.getPayments().size() > 0) {
                    for (int i = 0; i < ticket.getPayments().size(); i++) {
                        // Each payment is assumed to be a PaymentTransactionLiverpool whose tender
                        // is a TerminalTenderConfigLiverpool with a non-null GSA id.
                        PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) ticket.getPayments().get(i);
                        // compareTo returning zero means the two ids are equal.
                        if (((TerminalTenderConfigLiverpool) payment.getTender()).getGsaId().compareTo(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) == 0) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_FIND_BALANCE);
                        }
                    }

                }
            }

        }
        return null;


    }
}
