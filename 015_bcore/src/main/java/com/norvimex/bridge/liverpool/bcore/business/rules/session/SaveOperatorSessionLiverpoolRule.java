/*
 * Saves the operator session after an operation. Serialized card data is cleaned up unless the
 * operation is AddCardPaymentLiverpoolOperation, and a non-training transaction in the context
 * becomes the session's serialized transaction when none exists, while a training one only sets
 * training mode. The serialized transaction is then synced and removed from the session once its
 * transaction has status 1, 3 or 4 or is a cash opening; statuses 1 and 3 also delete any
 * transferred-transaction registry entry with the same id. Finally the session and its serialized
 * options are written and terminalId is put in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.TransferredTxRegistry;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddCardPaymentLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class SaveOperatorSessionLiverpoolRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		// Fails early unless the context holds an OperatorSession.
		new ContextAssertions(context).mandatory("session", OperatorSession.class);
		OperatorSession session = (OperatorSession) context.get("session");
		
		
		if ( context.get("thisOperation") == null
		   					|| !context.get("thisOperation").equals(
		   							AddCardPaymentLiverpoolOperation.class.getName()))
		   	{
			Util.cleanSerialized(session, false, false);
		   	}
		SerializedTransaction serializedTx = session.getSerializedTransaction();
		
		// An existing serialized transaction is never replaced, and a training-mode transaction is
		// never serialized.
		if (context.get("transaction") instanceof Transaction && serializedTx == null) {
			Transaction tx = (Transaction) context.get("transaction");
            if (!tx.getType().is(TransactionSubtype.TRAINING_MODE)) {
					serializedTx = new SerializedTransaction(tx);
                	serializedTx.setIdUser(session.getIdUser());
					serializedTx.setIdStore(session.getIdStore());
					serializedTx.setIdTerminal(session.getId().getIdTerminal());
					session.setSerializedTransaction(serializedTx);
			} else {
				session.setTrainingMode(true);
			}
		}
		
		if (serializedTx != null) {
			// Sync runs before the status checks below read the transaction.
			serializedTx.syncWithTransaction();
			
			if (serializedTx.getTransaction() != null) {
				if (serializedTx.getTransaction().getStatus() == 1 ||
					serializedTx.getTransaction().getStatus() == 3) {
					ITransferredTxRegistryDAO transferredTxRegDao =
							(ITransferredTxRegistryDAO)
									DaoFactory.create(ITransferredTxRegistryDAO.class);
					TransferredTxRegistry transferredTxReg =
								(TransferredTxRegistry)transferredTxRegDao.load(
										TransferredTxRegistry.class, new Integer(serializedTx.getId()));
					if (transferredTxReg != null) {
						transferredTxRegDao.delete(transferredTxReg);
					}
				}
				if (serializedTx.getTransaction().getStatus() == 1 ||
					serializedTx.getTransaction().getStatus() == 3){
					session.setSerializedTransaction(null);
				}
				if(serializedTx.getTransaction().getStatus() == 4){
					session.setSerializedTransaction(null);
				}

				if( serializedTx.getTransaction().getType() != null && serializedTx.getTransaction().getType().is(TransactionSubtype.CASH_OPENING))
				{
					session.setSerializedTransaction(null);
				}
			}
		}
		
		// Extra data is serialized before the session is written; the session and its serialized
		// options are then saved through separate DAOs.
		session.serializeExtraData();

		IOperatorSessionDAO operatorSessionDao = (IOperatorSessionDAO)DaoFactory.create(IOperatorSessionDAO.class);
		operatorSessionDao.createOrUpdate(session);
		
		ISerializedOptionsDAO serializedOptionsDao = (ISerializedOptionsDAO)DaoFactory.create(ISerializedOptionsDAO.class);
		serializedOptionsDao.createOrUpdate(session.getSerializedOptions());
		
		context.put("terminalId",session.getId().getIdTerminal());
		return null;

	}

}
