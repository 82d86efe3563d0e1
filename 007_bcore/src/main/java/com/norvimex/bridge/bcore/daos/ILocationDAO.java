package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Location;

/**
 * Data access for locations, looked up by database id or by code.
 */
public interface ILocationDAO extends IBridgeDAO {

	/**
	 * Method for find entity by id
	 * 
	 * @param id
	 *            - Entity id
	 * @return Entity
	 */
	public Object findById(Integer id);

	/**
	 * Method for find entity by code
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public Location findByCode(String code);
}
