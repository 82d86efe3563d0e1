/*
 * Finds an ItemImage by code, adding one lookup to IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemImage;

public interface IItemImageDAO extends IBridgeDAO {

	public ItemImage findByCode(String code);
	
}
