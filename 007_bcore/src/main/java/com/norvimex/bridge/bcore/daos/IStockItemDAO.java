package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.StockItem;

/**
 * Data access for stock items, looked up by item code.
 */
public interface IStockItemDAO extends IBridgeDAO {

	/**
	 * Method for find entity by item code
	 * 
	 * @param itemCode
	 *            - Entity code
	 * @return Entity
	 */
	public StockItem findByCode(String itemCode);
}
