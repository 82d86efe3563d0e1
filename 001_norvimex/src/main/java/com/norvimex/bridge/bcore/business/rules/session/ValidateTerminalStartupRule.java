package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.UUID;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Retrieves the Terminal with the code received. Validates if the terminal belongs to the given store.
 * Validates if the current state of the terminal and sets any error if it is not ok that implies 
 * that the POS can not be started. The state of the terminal will be updated with the connection id
 * received, or with a new one if the terminal is not connected.
 */
public class ValidateTerminalStartupRule extends BusinessAbstractRule implements Rule {

	/**
	 * Method containing the logic of validation.
	 * @param context
	 * @return String
	 */
	@Override
	public String doIt(final Context context) {
		// Getting the data
		new ContextAssertions(context).mandatory("terminalCode", String.class).optional("connectionId", String.class);
		final String terminalCode = context.getString("terminalCode");
		final String storeCode = context.getString("storeCode");
		String connectionId = context.getString("connectionId");

		final ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// The terminal is looked up by both codes at once, and no match fails with
		// INVALID_TERMINAL.
		final Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
		if (terminal == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TERMINAL);
		}
		// The store check runs only when a non-empty store code was sent. It compares against the
		// store the terminal belongs to.
		if (storeCode != null && !"".equals(storeCode)) {
			if (!terminal.getStore().getCode().equals(storeCode)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE_FOR_THIS_TERMINAL);
			}
		}

		// Get terminal state
		final ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
		TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusById(terminal.getId());

		// Validate the state of the terminal
		validateTerminalEnabled(terminalState);
		// Update terminal state with new connectionID
		if (terminalState.isConnected()) {
			// A connected terminal can only be restarted with the connection id it already holds.
			// A different or missing id fails with TERMINAL_IN_USE.
			if (!terminalState.getConnectionId().equals(connectionId)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_IN_USE).arg(terminalCode);
			}
			terminalState.setConnectionId(connectionId);
		} else {
			// A terminal that is not connected always gets a fresh random id, and any id sent in
			// is ignored.
			terminalState.setConnectionId(UUID.randomUUID().toString());
		}
		// Validate if there is active session
		if (terminalState.isActiveSession()) {
			// The "activeSession" output is true only when the state flags a session and an
			// operator session record exists for the terminal.
			context.put("activeSession", Boolean.TRUE);
			final IOperatorSessionDAO opSessionDao = (IOperatorSessionDAO) DaoFactory.create(IOperatorSessionDAO.class);
			OperatorSession session = opSessionDao.findByTerminalId(terminal.getId());
			if (session == null) {
				context.put("activeSession", Boolean.FALSE);
				// When no session record backs the flag, the user is cleared from the state before
				// it is saved.
				terminalState.setUser(null);
			}
		}
		// Save the updated terminal state
		terminalStateRemoteDAO.update(terminalState);

		// Check Transferred Tx
		final ITransferredTxRegistryDAO transferredTxRegDao = (ITransferredTxRegistryDAO) DaoFactory.create(ITransferredTxRegistryDAO.class);
		boolean hasTransferredTransaction = transferredTxRegDao.existsTransferredTx(terminal.getId());
		context.put("hasTransferredTx", hasTransferredTransaction);

		// These outputs are read from the context by later steps.
		context.put("terminalState", terminalState);
		context.put("terminal", terminal);
		return null;
	}

	/**
	 * Validates if the terminal is enabled.
	 * @param terminalState
	 */
	protected void validateTerminalEnabled(final TerminalState terminalState) {
		if (!terminalState.isEnabled()) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ENABLED_TERMINAL);
		}
	}
}
