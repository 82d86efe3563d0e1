/*
 * Moves the open transaction of a source session into the current session. It records the source
 * serialized transaction in the transfer registry, re-stamps the source transaction for this
 * terminal and optionally for this session's user and till, deletes the current session's own
 * serialized transaction, and puts the moved transaction in the context as transaction.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.TransferredTxRegistry;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

public class AccountTransferRule extends BusinessAbstractRule implements Rule {
	public String doIt( Context context ) {

		new ContextAssertions( context )
			.mandatory( "session", OperatorSession.class )
			.mandatory( "sourceSession", OperatorSession.class );

		OperatorSession session = (OperatorSession) context.get("session");
		OperatorSession sourceSession = (OperatorSession) context.get("sourceSession");

		// Get DAOS
		ITransferredTxRegistryDAO transferredTxRegDao = (ITransferredTxRegistryDAO) DaoFactory.create( ITransferredTxRegistryDAO.class );
		// Registered before any field of the source transaction is changed below.
		TransferredTxRegistry transferredTx = new TransferredTxRegistry( sourceSession.getSerializedTransaction() );
		transferredTxRegDao.createOrUpdate( transferredTx );

		// Comienzo a mover session
		Transaction sourceTransaction = sourceSession.getSerializedTransaction().getTransaction();

		// The ID and end time are cleared and the begin time reset, so the moved transaction
		// restarts on this terminal.
		sourceTransaction.setTransactionID(null);
		sourceTransaction.setTerminalCode(session.getTerminal().getCode());
		sourceTransaction.setBeginDateTime(new Date());
		sourceTransaction.setEndDateTime(null);

		// Defaults to false, so unless keepOriginalTill is set the user and till switch to this
		// session's.
		boolean keepTill = context.getBool( "keepOriginalTill", false );
		if( !keepTill ) {
			sourceTransaction.setUserName(session.getUser().getName());
			sourceTransaction.setUserNameDescription(session.getUser().getUserName());
			sourceTransaction.setUserId(session.getUser().getId());
			// These read the current session's transaction, so they must stay before it is
			// detached below.
			sourceTransaction.setTillCode(session.getSerializedTransaction().getTransaction().getTillCode());
			sourceTransaction.setTillType(session.getSerializedTransaction().getTransaction().getTillType());
		}

		ISerializedTransactionDAO dao = (ISerializedTransactionDAO) DaoFactory.create( ISerializedTransactionDAO.class );

		SerializedTransaction serializedTransaction = session.getSerializedTransaction();

		// The reference kept above lets the record be deleted after it is detached from the
		// session.
		session.setSerializedTransaction( null );
		dao.delete( serializedTransaction );

		context.put( "transaction", sourceTransaction );

		return null;
	}
}
