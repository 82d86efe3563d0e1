package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemInventoryState;

/**
 * Data access for item inventory states; findDefaultState returns the state used when none is
 * chosen explicitly.
 */
public interface IItemInventoryStateDAO extends IBridgeDAO {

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
	 * @param name
	 *            - Entity code
	 * @return Entity
	 */
	public ItemInventoryState findByCode(String name);

	/**
	 * Method for find default entity
	 * 
	 * @return Entity
	 */
	public ItemInventoryState findDefaultState();

}
