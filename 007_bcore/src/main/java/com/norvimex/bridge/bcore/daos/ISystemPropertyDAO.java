/*
 * Declares reads and writes of SystemProperty and PropertyType data on top of IBridgeDAO. Several
 * lookups and both update overloads declare the checked SystemPropertyException, so callers must
 * catch or rethrow it. findSystemPropertiesByKey, findSystemPropertyByKey,
 * findSystemPropertiesByName and findPropertyTypeByKey declare none.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.config.systemProperties.SystemPropertyException;
import com.norvimex.fwk.config.systemProperties.impl.PropertyType;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;

import java.util.Collection;
import java.util.List;

public interface ISystemPropertyDAO extends IBridgeDAO {

    Object findByPrimaryKey(Object key) throws SystemPropertyException;

    public Collection findPropertiesByName(String name) throws SystemPropertyException;

    /**
     * Returns a single SystemProperty despite the plural name, unlike findSystemPropertiesByKey,
     * which returns a List.
     */
    public SystemProperty findPropertiesByKey(String key) throws SystemPropertyException;

    public List findSystemPropertiesByKey(String key);

    public SystemProperty findSystemPropertyByKey(String key);

    public SystemProperty findSystemPropertiesByName(String key);

    public PropertyType findPropertyTypeByKey(String key);

    public Collection findPropertiesByCategoryCode(Integer categoryCode) throws SystemPropertyException;

    Collection findByParameters(String theKey, Integer theType)
            throws SystemPropertyException;

    public void update(Object entity, String oldKey) throws SystemPropertyException;
    
    public void update(Object entity) throws SystemPropertyException;
}
