package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;

import java.util.List;

/**
 * Data access for merchandise hierarchy groups; a description and level query can match several
 * groups, so it returns a list.
 */
public interface IMerchandiseHierarchyGroupDAO extends IBridgeDAO {

	/**
	 * Method for find entity by description e level
	 * 
	 * @param description
	 *            - MerchandiseHierarchyGroup description
	 * @param level
	 *            - MerchandiseHierarchyGroup level
	 * @return Entity List
	 */
	public List findByDescriptionLevel(String description, Integer level);

	/**
	 * Method for find entity by code
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public MerchandiseHierarchyGroup findByCode(String code);

	/**
	 * Method for find entity by level and business group
	 * 
	 * @param levelCode
	 *            - Level code
	 * @param businessGroupCode
	 *            - Business group code
	 * @return Entity
	 */
	public MerchandiseHierarchyGroup findByLevelAndBusinessGroup(
			String levelCode, String businessGroupCode);
}
