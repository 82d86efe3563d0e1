package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Size;

/**
 * Data access for sizes, looked up by code.
 */
public interface ISizeDAO extends IBridgeDAO {

	/**
	 * Method for find entity by code
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public Size findByCode(String code);
}
