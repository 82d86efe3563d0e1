/*
 * Routes every operation to an injected persistence manager and adds only two read helpers.
 * findAll runs a stored query with no parameters. findByPrimaryKey runs another with the key as
 * its single parameter and keeps the first row. Both need a manager and their query text to be set
 * first, or they throw PersistenceException.
 */
package com.norvimex.fwk.persistence.dao.impl;

import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DAO that hands every operation to its persistence manager. findAll and findByPrimaryKey run
 * their statements (queries with the key as parameter); given the entity class they default to
 * all its objects and the one with that id.
 */
public class BaseDAO implements IDAO {

	private IPersistenceManager persistenceManager;

	protected Class entityClass;

	private String findAllStatement;
	private String findByPrimaryKeyStatement;

	/**
	 * Leaves both queries null; they must be set through their setters before findAll or
	 * findByPrimaryKey is used.
	 */
	public BaseDAO() {
	}

	public BaseDAO(Class entityClass) {
		this.entityClass = entityClass;
		// For an entity class named a.b.Item this gives "from a.b.Item", and the key query becomes
		// "from a.b.Item o where o.id = ?".
		this.findAllStatement = "from " + entityClass.getName();
		this.findByPrimaryKeyStatement = "from " + entityClass.getName() + " o where o.id = ?";
	}

	public String getFindAllStatement() {
		return findAllStatement;
	}

	public void setFindAllStatement(String findAllStatement) {
		this.findAllStatement = findAllStatement;
	}

	public String getFindByPrimaryKeyStatement() {
		return findByPrimaryKeyStatement;
	}

	public void setFindByPrimaryKeyStatement(String findByPrimaryKeyStatement) {
		this.findByPrimaryKeyStatement = findByPrimaryKeyStatement;
	}

	public IPersistenceManager getPersistenceManager() {
		return persistenceManager;
	}

	public void setPersistenceManager(IPersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}

	protected IPersistenceManager manager() {
		if (persistenceManager == null) {
			// Thrown with no throws clause here, so PersistenceException must be unchecked;
			// create, update, delete, load and merge fail the same way.
			throw new PersistenceException("No persistence manager set in " + getClass().getName());
		}
		return persistenceManager;
	}

	private String statement(String statement) {
		if (statement == null) {
			throw new PersistenceException("No statement set in " + getClass().getName());
		}
		return statement;
	}

	public Collection findAll() throws PersistenceException {
		return manager().select(statement(findAllStatement), new ArrayList());
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		List params = new ArrayList();
		params.add(key);
		Collection result = manager().select(statement(findByPrimaryKeyStatement), params);
		// A null or empty result gives null; with several rows, the first one the collection
		// iterates wins.
		return result == null || result.isEmpty() ? null : result.iterator().next();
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
