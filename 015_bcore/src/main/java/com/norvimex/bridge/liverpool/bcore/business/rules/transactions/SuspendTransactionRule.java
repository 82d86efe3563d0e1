/*
 * Marks the operator session's current ticket as suspended and stores it through the process-file
 * DAO. Before doing so it records the original document number, terminal and operator on the
 * ticket, moves the ticket to the context's terminal, and builds a suspended-transaction number
 * from store, terminal and document number. The resulting ticket is put under "transaction" in the
 * context before it is saved.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IProcessFileTransactionDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Date;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SuspendTransactionRule extends BusinessAbstractRule {

    public static final Logger logger = Logger.getLogger(SuspendTransactionRule.class);

    @Override
    protected String doIt(Context context) {
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transactionLiverpool = session.getSerializedTransaction().getTransaction();
        TicketLiverpool ticketLiverpool = null;
        if (transactionLiverpool instanceof TicketLiverpool) {
            ticketLiverpool = ((TicketLiverpool) transactionLiverpool);
            // The comparison is against DecimalNumber.ZERO exactly, so any non-zero subtotal,
            // including a negative one, passes.
            if (DecimalNumber.ZERO.equals(ticketLiverpool.getSubtotal())) {
                // a ticket without products cannot be suspended
                throw BcBusinessExceptionFactory
                        .create(ErrorCodesLiverpool.ERROR_TOTALIZE_TRANSACTION_ZERO);
            }
            ticketLiverpool.setTransactionSuspended(true);
            ticketLiverpool.setDateSuspendedOriginal(new Date());
            // The original document number and terminal code are read here, before the terminal
            // code is overwritten with the context's terminal below, so the original values are
            // kept.
            ticketLiverpool.setNumberTransactionOriginal(((TicketLiverpool) transactionLiverpool).getDocNumber());
            ticketLiverpool.setNumberTerminalOriginal(((TicketLiverpool) transactionLiverpool).getTerminalCode());
            String userName = (String) context.get("userName");
            ticketLiverpool.setOperadorOriginal(userName);
            String terminalCode = context.getString("terminalCode");
            transactionLiverpool.setTerminalCode(terminalCode);
            // The number is a plain string concatenation. For example, store "0012", terminal
            // "034" and document number 567 give "0012034567". The terminal part is the terminal
            // code that was just set from the context.
            ticketLiverpool.setNumberTransactionSuspended(transactionLiverpool.getStoreCode()
                    + transactionLiverpool.getTerminalCode() + transactionLiverpool.getDocNumber());
        }
        context.put("transaction", ticketLiverpool);
        IProcessFileTransactionDAO processFileTransactionDAO = (IProcessFileTransactionDAO) DaoFactory
                .create(IProcessFileTransactionDAO.class);
        processFileTransactionDAO.createTransactionSerialized(ticketLiverpool, context);

        return null;
    }
}
