package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Stock;

/**
 * Data access for stock; despite the method name, the lookup key is an Integer.
 */
public interface IStockDAO extends IBridgeDAO {

	/**
	 * Method for find entities by code
	 * 
	 * @param idStockItem
	 *            - Entity code
	 * @return Stock
	 */
	public Stock getStockByCode(Integer idStockItem);
}
