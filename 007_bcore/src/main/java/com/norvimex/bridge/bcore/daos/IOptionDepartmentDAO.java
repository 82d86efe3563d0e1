package com.norvimex.bridge.bcore.daos;

import java.util.List;

/**
 * Data access for option departments, filtered together by code, description and category.
 */
public interface IOptionDepartmentDAO extends IBridgeDAO {

	/**
	 * Method for find entity by code and description
	 * 
	 * @param code
	 *            - Entity code
	 * @param description
	 *            - Entity description
	 * @param category
	 *            - Entity category
	 * @return Entity List
	 */
	public List findOptionDepartment(String code, String description,
			Integer category);
}
