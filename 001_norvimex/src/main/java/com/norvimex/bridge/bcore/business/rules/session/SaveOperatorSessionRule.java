/*
 * Persists the operator session that LoadOperatorSessionRule placed in the context, after deciding
 * what happens to its serialized transaction. A Transaction in the context is wrapped into a new
 * serialized transaction only when the session has none and the transaction is not in training
 * mode. The transaction's status then decides whether the serialized transaction is deleted,
 * handed to the DAO's create, or only detached, before the session and its options are written.
 */
package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.daos.ITransferredTxRegistryDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.session.TransferredTxRegistry;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.SystemProp;

public class SaveOperatorSessionRule extends BusinessAbstractRule implements Rule {

    /**
     * Saves the session previously generated. If the current transaction finished, then the serialized transaction is
     * deleted. Finally, the session and its options are saved.
     */

    public String doIt (Context context) {
        // assertions
        ContextAssertions ctxAsserts = new ContextAssertions(context);
        ctxAsserts.mandatory("session", OperatorSession.class);

        OperatorSession session = (OperatorSession) context.get("session");

        // session has no serialized transaction yet
        SerializedTransaction st = session.getSerializedTransaction();
        // An existing serialized transaction is kept and reused; a context transaction is ignored
        // in that case.
        if ( (context.get("transaction") instanceof Transaction) && (st == null)) {
            Transaction tx = (Transaction) context.get("transaction");
            if (SystemProp.isOfflineAllowed() && SystemProp.isOffLineActive()) {
                tx.setOfflineFlag(Boolean.TRUE);
            }
	        // Training transactions are never serialized: only the session's training flag is set,
	        // st stays null and the status handling below is skipped.
	        if(!tx.getType().is(TransactionSubtype.TRAINING_MODE)) {
                st = createSerializedTransaction(tx);
                st.setIdUser(session.getIdUser());
                st.setIdStore(session.getIdStore());
                // The terminal id comes from the session's composite id, not from the context.
                st.setIdTerminal(session.getId().getIdTerminal());
                session.setSerializedTransaction(st);
	        } else {
				session.setTrainingMode(true);
	        }
        }

        if (st != null) {
            // Synchronised before the status checks, which all read st.getTransaction().
            st.syncWithTransaction();

            if (st.getTransaction() != null) {
                // Example: status 3 with a registry entry keyed by st's id removes that entry,
                // then the next block detaches and deletes st; statuses 1 and 3 are handled
                // identically.
                if ((st.getTransaction().getStatus() == 1) || ( st.getTransaction().getStatus() == 3 )) {
                    ITransferredTxRegistryDAO dao = (ITransferredTxRegistryDAO) DaoFactory.create(ITransferredTxRegistryDAO.class);
                    TransferredTxRegistry reg = (TransferredTxRegistry) dao.load(TransferredTxRegistry.class, new Integer(st.getId()));
                    if (reg != null) {
                            dao.delete(reg);
                    }
                }

                if ((st.getTransaction().getStatus() == 1) || ( st.getTransaction().getStatus() == 3 )) {
                    session.setSerializedTransaction(null);
                    ISerializedTransactionDAO txDAO = (ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class);
                    txDAO.delete(st);
                }

                // A suspended transaction leaves the session and is kept by its DAO until resumed.
                if (st.getTransaction().getStatus() == 4) {
                    // Unlike statuses 1 and 3, st is passed to create rather than deleted after
                    // being detached.
                    session.setSerializedTransaction(null);
                    ((ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class)).create(st);
                }

                // Cash opening transactions are only detached here, neither deleted nor created,
                // unless their status also matched above.
                if (st.getTransaction().getType() != null && st.getTransaction().getType().is(TransactionSubtype.CASH_OPENING)) { // Removing cashOpening serialized Transaction from session
                    session.setSerializedTransaction(null);
                }
            }
        }

        session.serializeExtraData();

        IOperatorSessionDAO dao = (IOperatorSessionDAO) DaoFactory.create(IOperatorSessionDAO.class);
        // Written after the detachments above, so the saved session reflects them.
        dao.createOrUpdate(session);

        ISerializedOptionsDAO optionsDao = (ISerializedOptionsDAO) DaoFactory.create(ISerializedOptionsDAO.class);
        // Saves the options object attached to the session, such as the one
        // LoadOperatorSessionRule set.
        optionsDao.createOrUpdate(session.getSerializedOptions());

        // Published under the same key LoadOperatorSessionRule uses for its terminal id output.
        context.put("terminalId", session.getId().getIdTerminal());

        return null;
    }


    /**
     * Protected, so a subclass can override how a new transaction is wrapped.
     */
    protected SerializedTransaction createSerializedTransaction(Transaction tx) {
        return new SerializedTransaction(tx);
    }


}
