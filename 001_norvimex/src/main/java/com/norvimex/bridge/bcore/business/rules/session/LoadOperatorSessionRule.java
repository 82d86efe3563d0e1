/*
 * Restores a terminal's operator session into the rule context: the terminal is looked up by
 * terminal and store code, its session is loaded by terminal id, and the session's serialized
 * options are attached to it. The steps run in a fixed order because each lookup needs the id
 * produced by the previous one. A missing terminal, session or options aborts with a business
 * exception before later steps run. An optional unblock value can reset a blocked terminal's
 * status along the way. The context outputs, including session, are what SaveOperatorSessionRule
 * reads back.
 */
package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class LoadOperatorSessionRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(LoadOperatorSessionRule.class.getName());


    /**
     * Inputs
     *
     * @see #doIt:
     * String terminalCode
     * String storeCode
     * Integer unblockTerminal
     *
     * Outputs
     *
     * @see #doIt:
     * <p/>
     * Context:
     * Long terminalId
     * OperatorSession session
     * StoreOptions storeOptions
     * TerminalOptions terminalOptions
     * String userName
     *
     */
	/**
	 * Loads the operator session of the terminal together with its serialized options
	 */
    public String doIt (Context context) {
        // assertions
        ContextAssertions ctxAsserts = new ContextAssertions(context);
        // terminalCode must be present; storeCode and unblockTerminal may be absent, in which case
        // they stay null below.
        ctxAsserts.mandatory("terminalCode", String.class)
                .optional("storeCode", String.class)
                .optional("unblockTerminal", Integer.class);


        String terminalCode = context.getString("terminalCode");
	    String storeCode = context.getString("storeCode");
	    Integer unblockTerminal = null;
	    if (context.get("unblockTerminal") != null) {
		    unblockTerminal = (Integer) context.get("unblockTerminal");
	    }

        // Fails with INVALID_TERMINAL when no terminal matches; terminalId is put in the context
        // before the session lookup, so it is already set if that lookup throws.
        Terminal terminal = findTerminal(terminalCode, storeCode);
	    context.put("terminalId", terminal.getId());

        OperatorSession session = findAndPrepareOperatorSession(terminal);

	    // Runs only after a session was found, so a terminal without a session is never unblocked.
	    if (context.get("unblockTerminal") != null) {
		    unblockTerminalState(terminal, unblockTerminal);
	    }

	    // Options are keyed by session id, so this must follow the session lookup.
	    SerializedOptions so = findSerializedOptions(session);

	    // set the loaded options
	    session.setSerializedOptions(so);
	    StoreOptions storeOptions = so.getStoreOptions();
	    TerminalOptions terminalOptions = so.getTerminalOptions();

        context.put("session", session);
	    context.put("storeOptions", storeOptions);
	    context.put("terminalOptions", terminalOptions);
	    // A session without a user yields a null userName instead of failing.
	    context.put("userName", session.getUser() == null ? null : session.getUser().getName());

	    return null;
    }

    /**
     * Throws SESSION_HAS_NOT_SERIALIZED_OPTIONS rather than returning null, so doIt can read store
     * and terminal options without null checks.
     */
    protected SerializedOptions findSerializedOptions(OperatorSession session) {
        ISerializedOptionsDAO dao = (ISerializedOptionsDAO) DaoFactory.create(ISerializedOptionsDAO.class);
        SerializedOptions so = dao.getSerializedOptions(session.getId());
        if (so == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SESSION_HAS_NOT_SERIALIZED_OPTIONS);
        }
        return so;
    }

    /**
     * Example: a terminal whose stored status is 2, with unblockTerminal 1, ends with status 1
     * written through the remote DAO; any other stored status is left unchanged and nothing is
     * written.
     */
    protected void unblockTerminalState(Terminal terminal, Integer unblockTerminal) {
        long init = System.currentTimeMillis();

        if (unblockTerminal != null) {
            ITerminalStateRemoteDAO daoRemote = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);

            TerminalState state = daoRemote.getTerminalStatusById(terminal.getId());
            // only a blocked terminal (status 2) gets the requested status
            if (2 == state.getStatus()) {
                state.setStatus(unblockTerminal);
                daoRemote.update(state);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Terminal unblocked: " + (System.currentTimeMillis() - init) + " ms");
            }
        }
    }

    protected OperatorSession findAndPrepareOperatorSession(Terminal terminal) {
        long init = System.currentTimeMillis();

	    IOperatorSessionDAO dao = (IOperatorSessionDAO) DaoFactory.create(IOperatorSessionDAO.class);

	    OperatorSession session = dao.findByTerminalId(terminal.getId());

	    if(session == null) {
		    throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_HAS_NO_OPERATOR_SESSION);
	    }

        // Pending field and authorization requests are dropped each time the session is loaded, so
        // none carry over from the stored session.
        session.clearFieldRequests();
        session.clearAuthorizationRequests();
        if (session.getSerializedTransaction() != null) {
			// Items and payments restored from the stored transaction are flagged as not new; a
			// Ticket goes through both loops, since the second instanceof check holds for any
			// non-null transaction.
			if (session.getSerializedTransaction().getTransaction() instanceof Ticket) {
				Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
				for (Iterator iterator = ticket.getItems().iterator(); iterator.hasNext(); ) {
					ItemTicket itemTicket = (ItemTicket) iterator.next();
					itemTicket.setNew(false);
				}
			}
            if (session.getSerializedTransaction().getTransaction() instanceof Transaction) {

                Transaction tran = session.getSerializedTransaction().getTransaction();
                for (Iterator iterator = tran.getPayments().iterator(); iterator.hasNext(); ) {
                    PaymentTransaction p = (PaymentTransaction) iterator.next();
                    p.setNew(false);
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("OperatorSession found: " + (System.currentTimeMillis() - init) + " ms");
        }

	    return session;
    }

    protected Terminal findTerminal(String terminalId, String storeCode) {
        long init = System.currentTimeMillis();
	    ITerminalDAO dao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
	    // The store code is passed on even when null; how a null store code matches is left to the
	    // DAO.
	    Terminal terminal = dao.findByTerminalCodeAndStoreCode(terminalId, storeCode);
	    if (terminal == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TERMINAL);
	    }
        if (logger.isDebugEnabled()) {
            logger.debug("Terminal found: " + (System.currentTimeMillis() - init) + " ms");
        }
	    return terminal;
    }
}
