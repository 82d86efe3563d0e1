package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.IRestrictionDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.OperatorSessionId;
import com.norvimex.bridge.bcore.entities.session.SerializedOptions;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

/**
 * This rule is responsible of the creation an operator session, it builds the
 * session from the current transaction and updates the terminal state
 * 
 * The rule puts an operator session in the context with all session
 * information and options needed to sell
 */
public class CreateOperatorSessionRule extends BusinessAbstractRule implements
		Rule {

	/**
	 * transaction, mandatory, The current transaction (removed from context)
	 * storeOptions, mandatory, Store options instance 
	 * terminalOptions, mandatory, Terminal options instance
	 * Puts the operator session created under "session"
	 */
	public String doIt(Context ctx) {
		// The transaction is taken out of the context, so later rules no longer see it under
		// "transaction".
		Transaction tx = (Transaction) ctx.remove("transaction");
		StoreOptions storeOptions = (StoreOptions) ctx.get("storeOptions");
		TerminalOptions terminalOptions = (TerminalOptions) ctx
				.get("terminalOptions");
		ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory
				.create(ITerminalDAO.class);
		IUserDAO userDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);
		IOperatorSessionDAO operatorSessionDAO = (IOperatorSessionDAO) DaoFactory
				.create(IOperatorSessionDAO.class);
		ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory
				.create(ITerminalStateRemoteDAO.class);

		// The session id reuses the opening transaction's number and terminal, so one terminal
		// gets one id per opening transaction.
		Integer idTerminal = tx.getTransactionID().getIdTerminal();
		Terminal terminal = (Terminal) terminalDAO.findById(idTerminal);
		// A user name with no matching user breaks this rule when the terminal state is updated
		// below.
		User user = userDAO.findByUserName(tx.getUserName());
		int txNumber = tx.getTransactionID().getTransactionNumber();
		OperatorSessionId osi = new OperatorSessionId(new Integer(txNumber),
				idTerminal);

		OperatorSession session = createOperatorSession(ctx, osi);
		session.setBusinessDayDate(tx.getBusinessDayDate());
		session.setStartDateTimestamp(tx.getBeginDateTime());
		session.setUser(user);
		session.setIdStore(terminal.getStoreId());
		session.setTerminal(terminal);
		
		IRestrictionDAO restrictionDAO = 
			(IRestrictionDAO) DaoFactory.create(IRestrictionDAO.class);
		// Restrictions are looked up from the storeCode and terminalCode system properties, not
		// from the terminal loaded here.
		session.setRestrictions(restrictionDAO.findRestrictionsFor(
				System.getProperty("storeCode"), System.getProperty(
						"terminalCode"), null));

		SerializedOptions s = new SerializedOptions();
		s.setStoreOptions(storeOptions);
		s.setTerminalOptions(terminalOptions);

		session.setSerializedOptions(s);
		// Status 1 marks the terminal in use by this user; the hook below runs after these values
		// are set, so it can override them.
		TerminalState state = getTerminalState(ctx, terminalStateRemoteDAO, terminal);
		state.setUser(user);
		state.setLastUserConnected(user.getId());
		state.setStatus(1);
		
		updateTerminalStateOnOperatorSessionCreate(ctx, state, user, terminal,
				session, storeOptions, terminalOptions, tx);
		
		// The state is saved only after the hook has had its chance to change it.
		terminalStateRemoteDAO.update(state);

		// Later rules read the new session under "session".
		ctx.put("session", session);
		return null;
	}
	
	/**
	 * When we create an operator session it is useful to add a hook method that
	 * allow us to add new properties or modify some information related to the
	 * terminal state and it's relation with a terminal status object
	 */
	protected void updateTerminalStateOnOperatorSessionCreate(Context ctx,
			TerminalState state, User user, Terminal terminal,
			OperatorSession session, StoreOptions storeOptions,
			TerminalOptions terminalOptions, Transaction tx) {
	}

	/**
	 * Allow customization of how an OperatorSession object is created
	 * 
	 * @return the new operator session
	 */
	protected OperatorSession createOperatorSession(Context ctx,
			OperatorSessionId osi) {
		// Subclasses can return their own session type; the id must stay the one given.
		return new OperatorSession(osi);
	}
	
	/**
	 * Retrieves the latest status of the terminal with last information
	 * updated
	 * 
	 * @return a terminal status object with updated information
	 */
	protected TerminalState getTerminalState(Context ctx,
			ITerminalStateRemoteDAO terminalStateRemoteDAO, Terminal terminal) {
		// Subclasses can change where the current state comes from, for example to refresh it
		// first.
		return terminalStateRemoteDAO.getTerminalStatusById(terminal.getId());
	}
}
