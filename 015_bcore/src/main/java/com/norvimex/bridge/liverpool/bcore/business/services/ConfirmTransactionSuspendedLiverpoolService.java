package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmTransactionSuspendedRepresentation;

/**
 * Confirmation of the transaction suspended. Does not liberate the suspended transaction.
 */
public interface ConfirmTransactionSuspendedLiverpoolService extends Service {

	/**
	 * Recibe el pedido de confirmación de un pedido suspendido
	 * 
	 * @param transactionId
	 * @param code
	 * @param storeId
     *
	 * @return the confirmation of the suspended transaction
	 */
	ConfirmTransactionSuspendedRepresentation confirmTransactionSuspended(String transactionId, String code, String storeId);
}
