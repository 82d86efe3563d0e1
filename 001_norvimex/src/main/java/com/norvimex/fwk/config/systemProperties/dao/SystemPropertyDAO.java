/*
 * Looks up SystemProperty rows through the BaseDAO manager with queries on the mapped class name,
 * binding each argument as the single positional parameter.
 */
package com.norvimex.fwk.config.systemProperties.dao;

import com.norvimex.fwk.config.systemProperties.SystemPropertyException;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Access to the system properties through the persistence manager.
 */
public class SystemPropertyDAO extends BaseDAO {

	public SystemPropertyDAO() {
		super(SystemProperty.class);
	}

	/**
	 * The property with the given key, or null.
	 */
	public SystemProperty findPropertiesByKey(String key) throws SystemPropertyException {
		List params = new ArrayList();
		params.add(key);
		Collection result = manager().select("from " + SystemProperty.class.getName() + " p where p.key = ?", params);
		// When several rows share the key, only the first one returned is used; a null or empty
		// result gives null.
		return result == null || result.isEmpty() ? null : (SystemProperty) result.iterator().next();
	}

	/**
	 * The properties of one category.
	 */
	public Collection findPropertiesByCategoryCode(Integer code) throws SystemPropertyException {
		List params = new ArrayList();
		params.add(code);
		// Filters through the propertyCategory association by its code and returns the manager's
		// collection as it comes.
		return manager().select("from " + SystemProperty.class.getName() + " p where p.propertyCategory.code = ?",
				params);
	}
}
