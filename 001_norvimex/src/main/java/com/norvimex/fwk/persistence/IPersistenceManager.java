/*
 * Declares the persistence operations used by the DAOs and the XStream converters: configuration,
 * opening, transactions (begin, commit, rollback), queries and entity create, update, delete and
 * load. StoreDAO and TerminalDAO run HQL through select with a positional parameter list and fetch
 * by id with load. HibernateProxyConverter calls load to resolve uninitialized proxies. Most
 * methods declare PersistenceException, which is unchecked, so callers are not forced to catch it.
 */
package com.norvimex.fwk.persistence;

import com.norvimex.fwk.persistence.page.Page;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Access to the persistent store: life cycle, transactions, queries and entity operations.
 */
public interface IPersistenceManager {

	int getConfigurationType();

	void setConfigurationType(int value);

	Object getConfigurationSource();

	void setConfigurationSource(Object value);

	void initialize();

	void open() throws PersistenceException;

	void begin() throws PersistenceException;

	Object create(Object _object) throws PersistenceException;

	Object update(Object _object) throws PersistenceException;

	/**
	 * Callers pass HQL with "?" placeholders and values in the same order. Example: "from Store s
	 * where s.code = ?" with a one-element list holding the code.
	 */
	Collection select(String _queryString, List _parameterList) throws PersistenceException;

	/**
	 * Same as the list form, with an upper bound on the number of rows returned.
	 */
	Collection select(String _queryString, List _parameterList, int _maxRows) throws PersistenceException;

	Collection select(String _queryString, Map _parameterList) throws PersistenceException;

	Collection select(String _queryString, Map _parameterList, int _maxRows) throws PersistenceException;

	/**
	 * Returns one page of results, chosen by page number and page size, instead of a full
	 * collection.
	 */
	Page select(String _queryString, List _parameterList, int pageNumber, int pageSize) throws PersistenceException;

	Page select(String _queryString, Map paramMap, int pageNumber, int pageSize) throws PersistenceException;

	void commit() throws PersistenceException;

	void rollback() throws PersistenceException;

	/**
	 * The DAOs pass an entity class and an Integer id. The proxy converter passes the proxy's
	 * persistent class and identifier and throws if the result is null.
	 */
	Object load(Class _class, Object _object) throws PersistenceException;

	ClassLoader getClassLoader();

	void setClassLoader(ClassLoader classLoader);

	void close() throws PersistenceException;

	void destroy() throws PersistenceException;

	boolean isPersistent(Object _object) throws PersistenceException;

	void flush() throws PersistenceException;

	Connection getConnection() throws PersistenceException;

	void delete(Object _object) throws PersistenceException;

	void deleteAll(Object objectList) throws PersistenceException;

	Object createOrUpdate(Object _object) throws PersistenceException;

	Object execute(String _string) throws PersistenceException;

	Object execute(String _string, List _list) throws PersistenceException;

	Object executeNonQuery(String _string, List _list) throws PersistenceException;

	void evict(Object object) throws PersistenceException;

	void refresh(Object object) throws PersistenceException;

	Object merge(Object object) throws PersistenceException;

	Collection initializeObject(Collection object) throws PersistenceException;

	void clear() throws PersistenceException;
}
