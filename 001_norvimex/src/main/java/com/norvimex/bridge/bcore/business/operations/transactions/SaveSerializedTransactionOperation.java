/*
 * Persists the SerializedTransaction held under the serializedTransaction context key, using a DAO
 * from DaoFactory inside the transacted call, and always returns null.
 */
package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;

public class SaveSerializedTransactionOperation extends BaseTransactionalOperation {
    protected Object doitTransacted(Context context) {
        // Any other type under this key makes the cast throw ClassCastException.
        SerializedTransaction serializedTransaction = (SerializedTransaction) context.get("serializedTransaction");
        ISerializedTransactionDAO serializedTransactionDAO = (ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class);

        serializedTransactionDAO.create(serializedTransaction);
        return null;
    }

}
