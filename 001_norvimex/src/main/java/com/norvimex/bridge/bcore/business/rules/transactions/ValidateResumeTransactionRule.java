/*
 * Checks that a suspended transaction can be resumed on the operator's terminal and, if it can,
 * loads it into the context. The store status is checked first, then the terminal state, then the
 * session's own open transaction, and each failure raises its own business error. Only after that
 * is the stored transaction looked up by terminal code and number, deserialized, and checked for
 * status 4 and for a training mode that matches the session. On success it is put under
 * "resumeTrx" for later steps, and the rule itself always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateResumeTransactionRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
		new ContextAssertions(context)
			.mandatory("session", OperatorSession.class)
			.mandatory("resumeTerminalCode", String.class)
			.mandatory("resumeTransactionNumber", Integer.class);
		
		OperatorSession session = (OperatorSession) context.get("session");
		ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory
				.create(ITerminalStateRemoteDAO.class);	
		
		IStoreStatusRemoteDAO storeStatusDao = (IStoreStatusRemoteDAO) DaoFactory
				.create(IStoreStatusRemoteDAO.class); 
		
		TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusById(session.getTerminal().getId());
		
		StoreStatus storeStatus = storeStatusDao.getStoreStatus();
		// Any store status other than 0 stops the resume before the terminal state is examined,
		// even though that state was already fetched above.
		if (storeStatus.getStatus() != 0)
		    throw BcBusinessExceptionFactory
		        .create(ErrorCodes.NOT_OPEN_STORE);
			
		// The null check has to come before the status read, since a missing terminal record would
		// otherwise fail on the next line.
		if (terminalState == null)
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.NOT_ACCESS_TERMINAL_STATUS);
		if (terminalState.getStatus() != 1)
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.NOT_OPEN_TERMINAL);
		if (!terminalState.isEnabled())
			throw BcBusinessExceptionFactory
					.create(ErrorCodes.NOT_ENABLED_TERMINAL);

		// Resuming is refused while the session already holds a serialized transaction of its own.
		if (session.getSerializedTransaction() != null)
			throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_IN_PROGRESS);

		// Validate if resume transaction exists
		ISerializedTransactionDAO serializedTransactionDAO = (ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class);

		String terminalCode = (String) context.get("resumeTerminalCode");
		Integer transactionNumber = (Integer) context.get("resumeTransactionNumber");

		SerializedTransaction serializedTrx = serializedTransactionDAO.getTransactionByNumber(terminalCode, transactionNumber);
		
		// Only a suspended transaction (status 4) can be resumed
		boolean statusTransaction = false;
		// Deserializing rebuilds the transaction read through getTransaction. Any exception here,
		// including one from the status read, becomes INVALID_TRANSACTION_RECOVERED, while a
		// record that was not found just leaves the flag false.
		try {
			if (serializedTrx != null){
				serializedTrx.deserialize();
			}
			statusTransaction = (serializedTrx != null && serializedTrx.getTransaction() != null && serializedTrx.getTransaction().getStatus() == 4);
		} catch (Exception e) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_TRANSACTION_RECOVERED);
		}
		
		if (statusTransaction) {
			
			// The training-mode flags must agree: a training transaction cannot be resumed in a
			// normal session, nor a normal one in a training session.
			if (serializedTrx.getTransaction().isTrainingModeFlag() && !session.isTrainingMode()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.RESUME_TRAINING_TX_IN_NORMAL_SESSION);
			} else if (!serializedTrx.getTransaction().isTrainingModeFlag() && session.isTrainingMode()){
				throw BcBusinessExceptionFactory.create(ErrorCodes.RESUME_NORMAL_TX_IN_TRAINING_SESSION);
			}
			context.put("resumeTrx", serializedTrx);
		}else{
			throw BcBusinessExceptionFactory.create(ErrorCodes.NO_TRANSACTIONS_TO_RESUME);
		}
		return null;
    }

}
