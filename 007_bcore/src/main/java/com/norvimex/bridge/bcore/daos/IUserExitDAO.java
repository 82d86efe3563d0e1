/*
 * Declares UserExit queries by filters, the categories and terminals tied to a bean name, and one
 * UserExit for a bean name and retail object.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.UserExit;

import java.util.List;

public interface IUserExitDAO extends IBridgeDAO {

	List findByParameters(String code, String name, Integer userExitId);

	List findCategoryByBeanId(String beanName);

	List findTerminalByBeanId(String beanName);

	UserExit findTerminalByBeanIdAndRetailObjectId(final String customBeanName, final Integer retailObjectId);
}
