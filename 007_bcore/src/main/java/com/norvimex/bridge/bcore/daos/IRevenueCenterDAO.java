package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.RevenueCenter;

/**
 * Data access for revenue centers; findCurrent returns the active one with no argument.
 */
public interface IRevenueCenterDAO extends IBridgeDAO {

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
	 * @param revenueCenterCode
	 *            - Entity code
	 * @return Entity
	 */
	public RevenueCenter findByCode(String revenueCenterCode);

	/**
	 * Method for Get Current Revenue Center
	 * 
	 * @return Entity
	 */
	public RevenueCenter findCurrent();
}
