/*
 * When the terminal state reports no active session, loads the terminal's stored operator session
 * and, if its serialized transaction is a daily close of doc type "Z", marks the context so the
 * close can be retried. If restoring that transaction fails with code 40002, the failure is
 * reported through a startup error event and the log, and the rule carries on; any other
 * BcException is rethrown.
 */
package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.StartupErrorEvent;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.util.encode.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * In case we have an unfinished daily close, we need to put a flag so the
 * application try to retry the operation
 */
public class HandleUnfinishedTransactionRule extends BusinessAbstractRule implements Rule {
	
	private static final Logger logger = LoggerFactory
			.getLogger(HandleUnfinishedTransactionRule.class.getName());
	
	/**
	 * terminalState, mandatory, The terminal state
	 * terminal, mandatory, The terminal
	 */
	public String doIt(Context ctx) {
		new ContextAssertions(ctx)
			.mandatory("terminalState", TerminalState.class)
			.mandatory("terminal", Terminal.class);
		
		TerminalState state = (TerminalState) ctx.get("terminalState");
		// With an active session the rule does nothing and puts nothing in the context.
		if (!state.isActiveSession()) {
			/**
			 * We need to retrieve unfinished daily close from previous session
			 */
			Terminal terminal = (Terminal) ctx.get("terminal");
			IOperatorSessionDAO operatorSessionDAO = 
				(IOperatorSessionDAO) DaoFactory.create(IOperatorSessionDAO.class);
			OperatorSession oldSession = operatorSessionDAO.findByTerminalId(terminal.getId());
			// A missing old session, or one without a serialized transaction, leaves the context
			// unchanged.
			if (oldSession != null && oldSession.getSerializedTransaction() != null) {
				try {
					Transaction tx = oldSession.getSerializedTransaction().getTransaction();
					if (tx instanceof DailyCloseTransaction) {
						DailyCloseTransaction dcTx = (DailyCloseTransaction) tx;
						// Only doc type "Z" sets both flags; other daily close types are ignored.
						if ("Z".equals(dcTx.getDocType())) {
							ctx.put("hasUnfinishedDailyClose", Boolean.TRUE);
							ctx.put("dailyCloseType", dcTx.getDocType());
						}
					}
				} catch (BcException bc) {
					// Only code 40002 is absorbed here; every other code leaves the rule through
					// the rethrow below.
					if (bc.getCode() == 40002) {					    
						String serializeTx = oldSession.getSerializedTransaction().getSerializedTransaction();
						// The raw serialized text goes into the log message Base64-encoded.
						String tx64 = Base64.encodeBytes(serializeTx.getBytes(), 2);

						StringBuffer message = new StringBuffer();
						// Drops the transaction that could not be restored from this session
						// object.
						oldSession.setSerializedTransaction(null);
						
						Exception be = BcBusinessExceptionFactory.create(ErrorCodes.RESTORING_UNFINISHED_TX_ERROR, bc);
						// The error is delivered as an event instead of thrown, so the rule still
						// returns normally.
						ctx.fire(new StartupErrorEvent(ctx, be));
						message.append("No se pudo recuperar la transacción de la sesión:\n").append(tx64);
						logger.error(message.toString(), be);
						
					} else {
						throw bc;
					}
				}
			}
		}
		// Always null; results reach callers only through the context entries set above.
		return null;
	}
}
