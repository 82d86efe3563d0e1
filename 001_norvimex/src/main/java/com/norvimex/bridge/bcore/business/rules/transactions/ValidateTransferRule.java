/*
 * Checks that the in-progress transaction of a source terminal can be moved into the current
 * session. The current session must hold no transaction, or only a terminal-transfer one. The
 * source terminal is found by terminal and store code, and its remote state must exist and not
 * have status 0. Its operator session must hold a retail transaction with no payments and the same
 * training mode as the current session. On success the source session is detached from the
 * persistence manager and stored in the context as "sourceSession" for later steps. Any failed
 * check throws a business exception.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.persistence.PersistenceComponent;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <b>Objective:</b>
 * <p/>
 * Validates that the transaction of a source terminal can be transferred to the current session
 */
public class ValidateTransferRule extends BusinessAbstractRule implements Rule {

    /**
     * Rule execution entry point
     */
    public String doIt(Context ctx) {
        (new ContextAssertions(ctx)).mandatory("session", OperatorSession.class).mandatory("sourceTerminalCode", String.class);

        OperatorSession session = (OperatorSession) ctx.get("session");
        String sourceTerminalCode = ctx.getString("sourceTerminalCode");
        // storeCode is not asserted, so whatever the context holds for it, null included, is
        // passed to the terminal lookup.
        String storeCode = ctx.getString("storeCode");

        // The current transaction, if any, must be a terminal transfer
        if ((session.getSerializedTransaction() != null) && (session.getSerializedTransaction().getTransaction() != null)
                && (!session.getSerializedTransaction().getTransaction().getType().is(TransactionSubtype.TRANSFER_TERMINAL))) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.WRONG_TX_IN_COURSE_FOR_TRANSFER);
        }

        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        Terminal sourceTerminal = terminalDao.findByTerminalCodeAndStoreCode(sourceTerminalCode, storeCode);
        if (sourceTerminal == null) {
            // An unknown terminal code and store code combination stops the transfer before any
            // state is read.
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TERMINAL);
        }
        
        ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
        TerminalState sourceTerminalState = terminalStateRemoteDAO.getTerminalStatusById( sourceTerminal.getId() );
        // A terminal with no remote state gives the same error as an unknown terminal.
        if (sourceTerminalState == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TERMINAL);
        }
        // A remote status of 0 gives the same error as a terminal whose session holds no
        // transaction.
        if (sourceTerminalState.getStatus() == 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NO_TRANSACTION_TO_TRANSFER);
        }

        IOperatorSessionDAO operatorSessionDao = (IOperatorSessionDAO) DaoFactory.create(IOperatorSessionDAO.class);
        OperatorSession sourceSession = operatorSessionDao.findByTerminalId(sourceTerminal.getId());
        // The transfer continues only when the source terminal has a session that holds a
        // serialized transaction with a transaction inside.
        if ((sourceSession != null) && (sourceSession.getSerializedTransaction() != null) && (sourceSession.getSerializedTransaction().getTransaction() != null)) {
            // The terminal has an active session
            Transaction transaction = sourceSession.getSerializedTransaction().getTransaction();

            // The active session must be for retail type
            if ((transaction != null) && (!transaction.getType().is(TransactionType.RETAIL))) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TYPE_FOR_TRANSFER);
            }

            // and the retail transaction must have a zero balance
            Ticket ticket = (Ticket) transaction;
            // Only retail transactions reach the Ticket cast above. A null payments total passes,
            // and any non-zero total blocks the transfer.
            if ((ticket.getPaymentsTotal() != null) && (!ticket.getPaymentsTotal().equals(DecimalNumber.ZERO))) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_TRANSFER_TRANSACTION_WITH_PAYMENTS);
            }

            // The training mode of the transaction and of the current session must match
        	if (transaction.isTrainingModeFlag() && !session.isTrainingMode()) {
        		throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSFER_TRAINING_TX_IN_NORMAL_SESSION);
        	}
        	// Together with the previous test this rejects a mismatch in either direction; only
        	// equal training modes pass.
        	if (!transaction.isTrainingModeFlag() && session.isTrainingMode()) {
        		throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSFER_NORMAL_TX_IN_TRAINING_SESSION);
        	}

            // The source session is detached from the persistence manager before being handed to
            // later steps through the context.
            PersistenceComponent.getPersistenceManager().evict(sourceSession);
            ctx.put("sourceSession", sourceSession);
        } else {
            // No session on the source terminal, or a session without a transaction, means there
            // is nothing to transfer.
            throw BcBusinessExceptionFactory.create(ErrorCodes.NO_TRANSACTION_TO_TRANSFER);
        }

        return null;

    }

}
