/*
 * Resumes a suspended transaction. The rule takes the serialized transaction out of the context,
 * deletes its stored copy, and reopens the contained ticket for the current session's terminal and
 * user. The ticket's till is resolved according to the store's accounting mode. The ticket is then
 * placed under "transaction" with resumeFlag set to TRUE.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.daos.ITillDAO;
import com.norvimex.bridge.bcore.entities.Till;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

public class AddResumeTransactionRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		
		new ContextAssertions(context)
			.mandatory("session", OperatorSession.class)
			.mandatory("resumeTrx", SerializedTransaction.class);
		
		OperatorSession session = (OperatorSession) context.get("session");
		// remove rather than get, so "resumeTrx" is no longer in the context once this rule has
		// run; the assertion above has already required it.
		SerializedTransaction rSerializedTrx = (SerializedTransaction) context.remove("resumeTrx");
		
		// Excluímos a transação suspensa do sistema:
		ISerializedTransactionDAO serializedTxDao = (ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class);
		serializedTxDao.delete(rSerializedTrx);
		
		// Obtemos a transação suspensa:
		Ticket rTransaction = (Ticket) rSerializedTrx.getTransaction();
		// Setamos o status para através do qual podemos identificar que a transação está sendo retomada:
		rTransaction.setStatus(5);
		// The ticket is reassigned to the current session: terminal code, user id and user names
		// come from the session, replacing those kept from when it was suspended.
		rTransaction.setSuspendedFlag(Boolean.FALSE);
		rTransaction.setTerminalCode(session.getTerminal().getCode());
		rTransaction.setUserId(session.getUser().getId());
		rTransaction.setUserName(session.getUser().getName());
		rTransaction.setUserNameDescription(session.getUser().getUserName());
		// The begin time restarts at the moment of resumption and the end time is cleared, since
		// the ticket is open again.
		rTransaction.setBeginDateTime(new Date());
		rTransaction.setEndDateTime(null);
		//Zerar o id da transação retomada
		rTransaction.setTransactionID(null);
		
		//Obtemos o caixa conforme o tipo de contabilização da loja:
		ITillDAO tillDAO = (ITillDAO) DaoFactory.create(ITillDAO.class);
		String storeAccounty = session.getSerializedOptions().getStoreOptions().getStoreAccounty();
		// "Workstation" looks up the till by terminal and store, and "Operator" by user and store;
		// any other value, or no till found, leaves the ticket's till code as it was.
		if ("Workstation".equals(storeAccounty)) {
			Till till = tillDAO.findTillWorkstationByWorkstationId( session.getTerminal().getId(), session.getTerminal().getStore().getId() );
			if(till != null)
				rTransaction.setTillCode(till.getCode());
		} else if ("Operator".equals(storeAccounty)) {
			Till till = tillDAO.findTillOperatorByOperatorId( session.getUser().getId(), session.getTerminal().getStore().getId() );
			if(till != null)
				rTransaction.setTillCode(till.getCode());
		}
		// The till type is set to the store accounting value in every case, even when no till was
		// matched.
		rTransaction.setTillType(storeAccounty);
		
		context.put("transaction", rTransaction);
		// Set together with the ticket so the context records that this transaction was resumed.
		context.put("resumeFlag", Boolean.TRUE);
		
		return null;
	}
}
