/*
 * Deletes one stored serialized transaction, found by the original terminal and transaction number
 * read from the context. It runs inside the transaction that commit in BaseTransactionalOperation
 * opens, so the delete is committed or rolled back together with it.
 */
package com.norvimex.bridge.bcore.business.operations;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;

/**
 * Se encarga de borrar una serilized transaction almacenada en la base de datos.
 *
 */
public class DeleteSerializedTransactionOperation extends BaseTransactionalOperation{
    
    protected Object doitTransacted(Context context) {
        ISerializedTransactionDAO serializedTransactionDAO = (ISerializedTransactionDAO) DaoFactory.create(ISerializedTransactionDAO.class);
        // Both keys, originalTrxTerminal and originalTrxNumber, must already be in the context
        // before this operation runs.
        SerializedTransaction originalTransaction = serializedTransactionDAO.getTransactionByNumber(context.getString("originalTrxTerminal"), context.getInteger("originalTrxNumber"));       
        serializedTransactionDAO.delete(originalTransaction);
        return null;
    }   
    
}
