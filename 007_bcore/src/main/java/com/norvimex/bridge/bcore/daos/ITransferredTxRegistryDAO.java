/*
 * Declares an existence check by transaction id and a create-or-update write for
 * TransferredTxRegistry entries.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.session.TransferredTxRegistry;

public interface ITransferredTxRegistryDAO extends IBridgeDAO {
	public boolean existsTransferredTx(Integer transactionId);
	public void createOrUpdate(TransferredTxRegistry transferredTxRegistry);
}
