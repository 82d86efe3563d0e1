/*
 * Base DAO that meets the IDAO contract without doing persistence: setPersistenceManager ignores
 * its argument and each other shown operation throws PersistenceException with "Method not
 * implemented". The subclasses shown read files or configuration through their own methods, so
 * callers get a checked failure from the generic create, update, delete, merge or find methods
 * unless a subclass overrides them.
 */
package com.norvimex.bridge.liverpool.bcore.daos.impl;

import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.Collection;

/**
 * 
 * <p>DAO base que no implementa operaciones de persistencia.</p>
 */
public class GenericDAO implements IDAO {

	/**
	 * The manager is dropped, so injecting one changes nothing for later calls.
	 */
	public void setPersistenceManager(IPersistenceManager manager) {

	}

	/**
	 * @throws PersistenceException
	 */
	public void delete(Object obj) throws PersistenceException {
		
		throw new PersistenceException("Method not implemented");
	}

	/**
	 * @throws PersistenceException
	 */
	public void create(Object obj) throws PersistenceException {

		throw new PersistenceException("Method not implemented");
	}

	/**
	 * @throws PersistenceException
	 */
	public void update(Object obj) throws PersistenceException {
		
		throw new PersistenceException("Method not implemented");
	}

	/**
	 * @throws PersistenceException
	 */
	public Object merge(Object obj) throws PersistenceException {
		
		throw new PersistenceException("Method not implemented");
	}

	/**
	 * @throws PersistenceException
	 */
	public Object findByPrimaryKey(Object id) throws PersistenceException {
		
		throw new PersistenceException("Method not implemented");
	}

	/**
	 * @throws PersistenceException
	 */
	public Object load(Class class1, Object obj) throws PersistenceException {
		
		throw new PersistenceException("Method not implemented");
	}

	/**
	 * @throws PersistenceException
	 */
	public Collection findAll() throws PersistenceException {
		
		throw new PersistenceException("Method not implemented");
	}

}
