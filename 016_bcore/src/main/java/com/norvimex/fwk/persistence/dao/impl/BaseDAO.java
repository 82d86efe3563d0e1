package com.norvimex.fwk.persistence.dao.impl;

import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * DAO that hands every operation to its persistence manager. The entity class, when set, is what
 * findAll and findByPrimaryKey look up.
 */
public class BaseDAO implements IDAO {

	private IPersistenceManager persistenceManager;

	protected Class entityClass;

	public BaseDAO() {
	}

	public BaseDAO(Class entityClass) {
		this.entityClass = entityClass;
	}

	public IPersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	public void setPersistenceManager(IPersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}

	protected IPersistenceManager manager() {
		if (persistenceManager == null) {
			throw new PersistenceException("No persistence manager set in " + getClass().getName());
		}
		return persistenceManager;
	}

	protected Class entity() {
		if (entityClass == null) {
			throw new PersistenceException("No entity class set in " + getClass().getName());
		}
		return entityClass;
	}

	public Collection findAll() throws PersistenceException {
		return manager().select("from " + entity().getName(), new ArrayList());
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		return manager().load(entity(), key);
	}

	public void create(Object o) throws PersistenceException {
		manager().create(o);
	}

	public void update(Object o) throws PersistenceException {
		manager().update(o);
	}

	public void delete(Object o) throws PersistenceException {
		manager().delete(o);
	}

	public Object load(Class clase, Object pk) throws PersistenceException {
		return manager().load(clase, pk);
	}

	public Object merge(Object o) throws PersistenceException {
		return manager().merge(o);
	}
}
