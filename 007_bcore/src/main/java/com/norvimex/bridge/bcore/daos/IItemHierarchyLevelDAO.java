/*
 * Merchandise hierarchy contract covering levels, found by level number, and groups, found by id,
 * code, level, parent group or combined filters. getNextLevelNumber supplies the number for the
 * next level, and several finders return raw List or Collection types whose elements the
 * implementation fixes.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyLevel;

import java.util.Collection;
import java.util.List;

public interface IItemHierarchyLevelDAO extends IBridgeDAO{

	public MerchandiseHierarchyLevel findLevelByLevelNumber(Integer levelNumber);
	
	public MerchandiseHierarchyGroup findGroupById(Integer groupId);

	/**
	 * Obtiene un grupo del nivel de hierarchy por su codigo 
	 *  
	 * @param code
	 * @return MerchandiseHierarchyGroup
	 */
	public MerchandiseHierarchyGroup findGroupByCode(String code);
	
	public List findGroupsByLevel(Integer levelNumber); 
	
	/**
	 * Adds a parent group id to the level filter used by findGroupsByLevel.
	 */
	public List findGroupsByLevelAndParentGroup(Integer levelNumber, Integer parentGroupId);

	public Integer getNextLevelNumber();
	
	/**
	 * Filters groups by a level object rather than a level number, together with code, active flag
	 * and name.
	 */
	public Collection findGroupsByParameters(MerchandiseHierarchyLevel hierarchyLevel, String code, Boolean active, String name);
	
	public List findGroupByParent(Integer parentGroupId);
}
