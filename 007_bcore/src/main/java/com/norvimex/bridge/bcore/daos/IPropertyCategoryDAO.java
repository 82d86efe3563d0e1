package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.config.systemProperties.impl.PropertyCategory;

import java.util.List;

/**
 * Data access for system property categories, split into terminal-scoped and store-scoped
 * categories.
 */
public interface IPropertyCategoryDAO extends IBridgeDAO{


	/**
	 * Method for find entity by id
	 * 
	 * @param id
	 *            - Entity id
	 * @return Entity
	 */
	public Object findByPrimaryKey(Object id);

	/**
	 * Method for find entity by categoryName
	 * 
	 * @param categoryName
	 *            - Entity categoryName
	 * @return Entity
	 */
	public PropertyCategory findByCategoryName(String categoryName);

	/**
	 * Method for find All Properties from type 
	 * the category is pair of the Value Type ConfigPropertySourceType.TERMINAL
	 * 
	 * @return Collection of PropertyCategory Entity
	 */
	public List findTerminalPropertyCategories();

	/**
	 * Method for find All Properties from type 
	 * the category pair of the Value Type ConfigPropertySourceType.STORE
	 * 
	 * @return Collection of PropertyCategory Entity
	 */
	public List findStorePropertyCategories();
}
