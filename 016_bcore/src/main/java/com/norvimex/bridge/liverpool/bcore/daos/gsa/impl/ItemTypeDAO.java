/*
 * Provides item type lookups that find nothing: the finders return null, and no type is ever
 * reported as in use.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl;

import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.gsa.GenericDAO;
import com.norvimex.bridge.bcore.entities.ItemType;

import java.util.List;

public class ItemTypeDAO extends GenericDAO implements IItemTypeDAO {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.daos.IItemTypeDAO#findByCode(java.lang.String)
	 */
	public ItemType findByCode(String code) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.daos.IItemTypeDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.daos.IItemTypeDAO#findByParameters(java.lang.String, java.lang.String, java.lang.Boolean)
	 */
	public List findByParameters(String code, String name, Boolean enabled) {
		return null;
	}
	
	/**
	 * Ignores code and builds a new ItemType on each call, always with code NORM, id 14 and name
	 * Normal, so every lookup resolves to the same type.
	 */
	public ItemType getByCode(String code) {
		ItemType itemType = new ItemType();
		itemType.setCode("NORM");
		itemType.setId(new Integer(14));
		itemType.setName("Normal");
		
		return itemType;
	}
	
	public boolean isItemTypeInUse(ItemType itemType) {
		return false;
		
	}
}
