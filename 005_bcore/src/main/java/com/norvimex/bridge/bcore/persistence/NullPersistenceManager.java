/*
 * Do-nothing implementation of the persistence manager interface. Every lifecycle and transaction
 * call returns without effect, and nothing here throws. Every lookup, query, write and execute
 * call returns null. The configuration type is 0 and isPersistent is false.
 * NullPersistenceManagerProvider hands this out, so callers get a manager with no database behind
 * it and must cope with null results.
 */
package com.norvimex.bridge.bcore.persistence;

import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.page.Page;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class NullPersistenceManager implements IPersistenceManager {

	public int getConfigurationType() {
		return 0;
	}

	public void setConfigurationType(int value) {
		
	}

	public Object getConfigurationSource() {
		return null;
	}

	public void setConfigurationSource(Object value) {
		
	}

	public void initialize() {
		
	}

	public void open() throws PersistenceException {
		
	}

	public void begin() throws PersistenceException {
		
	}

	/**
	 * Nothing is stored, and the null return means callers get back neither the object nor any
	 * generated key.
	 */
	public Object create(Object _object) throws PersistenceException {
		return null;
	}

	public Object update(Object _object) throws PersistenceException {
		return null;
	}

	/**
	 * All four collection selects ignore the query, the parameters and the row limit, and return
	 * null rather than an empty collection, so iterating the result throws.
	 */
	public Collection select(String _queryString, List _parameterList)
			throws PersistenceException {
		return null;
	}

	public Collection select(String _queryString, List _parameterList,
			int _maxRows) throws PersistenceException {
		return null;
	}

	public Collection select(String _queryString, Map _parameterList)
			throws PersistenceException {
		return null;
	}

	public Collection select(String _queryString, Map _parameterList,
			int _maxRows) throws PersistenceException {
		return null;
	}

	public void commit() throws PersistenceException {
		
	}

	public void rollback() throws PersistenceException {
		
	}

	public Object load(Class _class, Object _object)
			throws PersistenceException {
		return null;
	}

	/**
	 * Returns null even after setClassLoader, because the setter stores nothing.
	 */
	public ClassLoader getClassLoader() {
		return null;
	}

	public void setClassLoader(ClassLoader classLoader) {
		
	}

	public void close() throws PersistenceException {
		
	}

	public void destroy() throws PersistenceException {
		
	}

	/**
	 * Reports every object as not persistent, whatever it is.
	 */
	public boolean isPersistent(Object _object) throws PersistenceException {
		return false;
	}

	public void flush() throws PersistenceException {
		
	}

	/**
	 * There is no JDBC connection, so code that borrows one from here must check for null.
	 */
	public Connection getConnection() throws PersistenceException {
		return null;
	}

	public void delete(Object _object) throws PersistenceException {
		
	}

	public void deleteAll(Object objectList) throws PersistenceException {
		
	}

	public Object createOrUpdate(Object _object) throws PersistenceException {
		return null;
	}

	public Object execute(String _string) throws PersistenceException {
		return null;
	}

	public Object execute(String _string, List _list)
			throws PersistenceException {
		return null;
	}

	public Object executeNonQuery(String _string, List _list)
			throws PersistenceException {
		return null;
	}

	/**
	 * The paged selects likewise return null instead of an empty page.
	 */
	public Page select(String _queryString, List _parameterList, int pageNumber,
			int pageSize) throws PersistenceException {
		return null;
	}

	public Page select(String _queryString, Map paramMap, int pageNumber,
			int pageSize) throws PersistenceException {
		return null;
	}

	public void evict(Object object) throws PersistenceException {
		
	}

	public void refresh(Object object) throws PersistenceException {
		
	}

	public Object merge(Object object) throws PersistenceException {
		return null;
	}

	/**
	 * Returns null instead of the given collection, so callers cannot chain on the result.
	 */
	public Collection initializeObject(Collection object)
			throws PersistenceException {
		return null;
	}

	public void clear() throws PersistenceException {
		
	}

}
