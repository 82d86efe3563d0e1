package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;

import java.util.Collection;

/**
 * Data access for merchandise hierarchy levels, listed all together or looked up one at a time by
 * code.
 */
public interface IMerchandiseHierarchyLevelDAO extends IBridgeDAO {

	/**
	 * Method for find all entities
	 * 
	 * @return Entity List
	 */
	public Collection findAll();

	/**
	 * Method for find entity by code
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public MerchandiseHierarchyLevel findByCode(String code);
}
