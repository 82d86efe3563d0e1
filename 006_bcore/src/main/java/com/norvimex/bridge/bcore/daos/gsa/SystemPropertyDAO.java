/*
 * Overrides the framework SystemPropertyDAO and ISystemPropertyDAO methods so that each one,
 * whether a lookup, a write or setPersistenceManager, throws NotImplementedMethodException with
 * the runtime class name and an empty message. None of them reads or stores a property. Several
 * have no throws clause, so this exception is unchecked.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ISystemPropertyDAO;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.config.systemProperties.SystemPropertyException;
import com.norvimex.fwk.config.systemProperties.impl.PropertyType;
import com.norvimex.fwk.config.systemProperties.impl.SystemProperty;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;
import java.util.List;

/*
 * @see ISystemPropertyDAO
 */
public class SystemPropertyDAO extends com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO
		implements ISystemPropertyDAO {

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		// Throws for any id, null included. Because getClass() names the actual runtime class, a
		// subclass that does not override this reports its own name.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#findPropertiesByName(java.lang.String)
	 */
	public Collection findPropertiesByName(String name) throws SystemPropertyException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findPropertiesByKey(java.lang.String)
	 */
	public SystemProperty findPropertiesByKey(String key) throws SystemPropertyException {
		// Throws instead of returning null for an unknown key, so callers cannot use it to test
		// whether a key exists.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findSystemPropertiesByKey(java.lang.String)
	 */
	public List findSystemPropertiesByKey(String key) {
		// Neither this list form nor the single form below returns anything; both throw for every
		// key.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findSystemPropertyByKey(java.lang.String)
	 */
	public SystemProperty findSystemPropertyByKey(String key) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}
	
	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findSystemPropertiesByName(java.lang.String)
	 */
	public SystemProperty findSystemPropertiesByName(String name) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findPropertyTypeByKey(java.lang.String)
	 */
	public PropertyType findPropertyTypeByKey(String key) {
		// No PropertyType is ever produced, whatever the key.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findPropertiesByCategoryCode(java.lang.Integer)
	 */
	public Collection findPropertiesByCategoryCode(Integer code) throws SystemPropertyException {
		// The category code is not inspected, so even a null code throws the same exception.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ISystemPropertyDAO#findByParameters(java.lang.String, java.lang.Integer)
	 */
	public Collection findByParameters(String propertyName, Integer categoryCode) throws SystemPropertyException {
		// Neither the property name nor the category code narrows anything, because the call
		// throws before either is read.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#update(java.lang.Object, java.lang.String)
	 */
	public void update(Object object, String userName) throws SystemPropertyException {
		// The user name is ignored, and this overload throws just like the update that takes only
		// the object.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#setPersistenceManager(com.norvimex.fwk.persistence.IPersistenceManager)
	 */
	public void setPersistenceManager(IPersistenceManager _persisntenceManager) {
		// Injecting a persistence manager fails at this call, so any code that wires a manager
		// into this DAO gets the exception here.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#findAll()
	 */
	public Collection findAll() throws PersistenceException {
		// Throws rather than returning an empty collection, unlike findAll in TenderDAO and
		// TerminalDAO.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#create(java.lang.Object)
	 */
	public void create(Object o) throws PersistenceException {
		// Nothing is written and the object is not inspected; delete, merge and both updates
		// behave the same way.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#delete(java.lang.Object)
	 */
	public void delete(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#load(java.lang.Class, java.lang.Object)
	 */
	public Object load(Class clase, Object pk) throws PersistenceException {
		// The class and key are ignored, and unlike TerminalDAO.load, no blank object is returned.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#merge(java.lang.Object)
	 */
	public Object merge(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#findByPrimaryKey(java.lang.Object)
	 */
	public Object findByPrimaryKey(Object key) throws SystemPropertyException {
		// No key is looked up; the call throws for any value.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.config.systemProperties.dao.SystemPropertyDAO#update(java.lang.Object)
	 */
	public void update(Object object) throws SystemPropertyException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

}
