package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.StoreOptions;

/**
 * Data access for store options, keyed by store code.
 */
public interface IStoreOptionsDAO extends IBridgeDAO {

	/**
	 * Método responsável por retornar as opções da loja.
	 * 
	 * @param storeCode
	 *            - código da loja
	 * @return StoreOptions - entidade de opção da loja informada
	 */
	public StoreOptions findStoreOptionsByStoreCode(String storeCode);
}
