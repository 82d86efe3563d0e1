package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemType;

import java.util.List;

/**
 * Data access for item types; getByCode and findByCode take the same argument, and isItemTypeInUse
 * tells whether items still reference a type.
 */
public interface IItemTypeDAO extends IBridgeDAO{


	/**
	 * busca a entidade ItemType pelo código informado
	 * @param code
	 * @return
	 */
	public ItemType getByCode(String code);
	
	/**
	 * find by parameters
	 * @param code
	 * @param description
	 * @param active
	 * @return
	 */
	public List findByParameters(String code, String description, Boolean active);	

	/**
	 * Find by code
	 * 
	 * @param code
	 * @return
	 */
	public ItemType findByCode(String code);

	/**
	 * Verify if a specified ItemType has Items related
	 * 
	 * @param itemType
	 * @return
	 */
	public boolean isItemTypeInUse(ItemType itemType);
}
