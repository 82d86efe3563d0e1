package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.SuspenderTrxRepresentation;

/**
 * Suspende una transaccion, para continuar en CA
 */
public interface SuspenderTransactionLiverpoolService extends Service {

	/**
	 * Recibe el pedido de suspencion de la transaccion en punto de venta (RX) y devuelve un numero de transaccion valido
	 * para la suspencion y posterior seguimiento en CA
	 * 
	 * @param storeId
	 * @param departmentId
     *
	 * @return the suspended transaction data
	 */
	SuspenderTrxRepresentation suspendTransaction(String storeId, String departmentId);
}
