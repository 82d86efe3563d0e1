/*
 * Declares no methods of its own; every operation is inherited from IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

public interface IItemSellingPriceDAO extends IBridgeDAO {
	
}
