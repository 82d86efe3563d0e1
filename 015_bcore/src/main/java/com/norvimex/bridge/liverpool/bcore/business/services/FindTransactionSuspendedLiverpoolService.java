package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindTransactionSuspendedRepresentation;

/**
 * Search a transaction suspended in CA
 */
public interface FindTransactionSuspendedLiverpoolService extends Service {

	/**
	 * Recibe el pedido de búsqueda de un pedido suspendido en CA
	 * 
	 * @param storeId
	 * @param departmentId
	 * @param transactionId
     *
	 * @return the suspended transaction found
	 */
	FindTransactionSuspendedRepresentation findTransactionSuspended(String storeId, String departmentId, String transactionId);
}
