/*
 * Declares data access for one kind of entity, backed by the IPersistenceManager it is given;
 * finding, creating, updating, deleting, loading and merging objects all report failure as
 * PersistenceException.
 */
package com.norvimex.fwk.persistence.dao;

import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;

/**
 * Data access object of one kind of entity.
 */
public interface IDAO {

	void setPersistenceManager(IPersistenceManager persistenceManager);

	Collection findAll() throws PersistenceException;

	Object findByPrimaryKey(Object key) throws PersistenceException;

	void create(Object o) throws PersistenceException;

	void update(Object o) throws PersistenceException;

	void delete(Object o) throws PersistenceException;

	Object load(Class clase, Object pk) throws PersistenceException;

	Object merge(Object o) throws PersistenceException;
}
