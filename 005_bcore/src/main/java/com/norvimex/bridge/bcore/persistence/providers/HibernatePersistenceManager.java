/*
 * Each instance holds one session, and every operation reaches it through session(), which opens
 * or reopens it on demand. Factories live in a static map guarded by its own lock. Each
 * HibernateException is rethrown as PersistenceException with the same message. commit still
 * flushes when no transaction is active. Paged selects run their query twice, once to count and
 * once to fetch the page.
 */
package com.norvimex.bridge.bcore.persistence.providers;

import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.page.Page;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * IPersistenceManager over a Hibernate session: queries are HQL with positional ("?") or named
 * parameters, execute runs native SQL. One session is opened by open() and used until close();
 * begin/commit/rollback drive its transaction. Session factories are built once per
 * configuration source and shared.
 */
public class HibernatePersistenceManager implements IPersistenceManager {

	/** The configuration source is a Hibernate configuration file (path or classpath resource). */
	public static final int CONFIGURATION_FILE = 1;

	/** The configuration source is a Hibernate Configuration object. */
	public static final int CONFIGURATION_OBJECT = 2;

	/**
	 * The map is keyed by configuration source, so managers given equal source strings share one
	 * factory. A destroy call by any one of them removes the entry and closes that shared factory.
	 */
	private static final Map factories = new HashMap();

	/**
	 * initialize treats any value other than CONFIGURATION_OBJECT as a file source.
	 */
	private int configurationType = CONFIGURATION_FILE;
	private Object configurationSource;
	private ClassLoader classLoader;
	private SessionFactory sessionFactory;
	/**
	 * These are per-instance state; close and the transaction-ending methods reset them to null.
	 */
	private Session session;
	private Transaction transaction;

	public int getConfigurationType() {
		return configurationType;
	}

	public void setConfigurationType(int value) {
		configurationType = value;
	}

	public Object getConfigurationSource() {
		return configurationSource;
	}

	public void setConfigurationSource(Object value) {
		configurationSource = value;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * Builds (or reuses) the session factory of the configuration source.
	 */
	public void initialize() {
		synchronized (factories) {
			// Lookup and build happen under the same lock, so two managers with the same source
			// never build two factories.
			sessionFactory = (SessionFactory) factories.get(configurationSource);
			if (sessionFactory == null) {
				try {
					Configuration configuration;
					// An object source must already be a Configuration, and a file source must be
					// a String, or the cast throws ClassCastException.
					if (configurationType == CONFIGURATION_OBJECT) {
						configuration = (Configuration) configurationSource;
					} else {
						String source = (String) configurationSource;
						File file = new File(source);
						// A path that exists on disk is used first; otherwise the string is read
						// as a classpath resource. For example, "hibernate.cfg.xml" resolves from
						// the classpath when no such file exists in the working directory.
						configuration = file.exists() ? new Configuration().configure(file) : new Configuration().configure(source);
					}
					// A failed build is wrapped and nothing is cached, so a later initialize
					// retries the build.
					sessionFactory = configuration.buildSessionFactory();
				} catch (HibernateException e) {
					throw new PersistenceException(e.getMessage(), e);
				}
				factories.put(configurationSource, sessionFactory);
			}
		}
	}

	private Session session() {
		// Because every operation passes through here, callers need not call open first, and a
		// session closed earlier is replaced by a fresh one.
		if (session == null || !session.isOpen()) {
			open();
		}
		return session;
	}

	public void open() throws PersistenceException {
		if (session == null || !session.isOpen()) {
			// open may run before initialize; in that case it builds or fetches the factory first.
			if (sessionFactory == null) {
				initialize();
			}
			try {
				session = sessionFactory.openSession();
			} catch (HibernateException e) {
				throw new PersistenceException(e.getMessage(), e);
			}
		}
	}

	public void begin() throws PersistenceException {
		try {
			// Calling begin a second time keeps the active transaction instead of starting
			// another.
			if (transaction == null || !transaction.isActive()) {
				transaction = session().beginTransaction();
			}
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public void commit() throws PersistenceException {
		try {
			// Without an active transaction, commit still writes pending changes with a flush;
			// without an open session it does nothing.
			if (transaction != null && transaction.isActive()) {
				transaction.commit();
			} else if (session != null && session.isOpen()) {
				session.flush();
			}
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		} finally {
			// The reference is cleared even when the commit fails, so the next begin starts a new
			// transaction.
			transaction = null;
		}
	}

	public void rollback() throws PersistenceException {
		try {
			// Rolling back with no active transaction does nothing.
			if (transaction != null && transaction.isActive()) {
				transaction.rollback();
			}
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		} finally {
			transaction = null;
		}
	}

	public void close() throws PersistenceException {
		try {
			if (session != null && session.isOpen()) {
				session.close();
			}
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		} finally {
			// These are reset even when closing throws, so the next call through session() opens a
			// new session.
			session = null;
			transaction = null;
		}
	}

	public void destroy() throws PersistenceException {
		// The manager closes its session first and then drops the factory under the map lock.
		// Because sessionFactory becomes null, a later open builds a factory again.
		close();
		synchronized (factories) {
			if (sessionFactory != null) {
				factories.remove(configurationSource);
				sessionFactory.close();
				sessionFactory = null;
			}
		}
	}

	public Object create(Object _object) throws PersistenceException {
		try {
			// save assigns the identifier to the object passed in, and that same instance is
			// returned.
			session().save(_object);
			return _object;
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public Object update(Object _object) throws PersistenceException {
		try {
			session().update(_object);
			return _object;
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public Object createOrUpdate(Object _object) throws PersistenceException {
		try {
			// saveOrUpdate chooses between insert and update by the object's identifier state.
			session().saveOrUpdate(_object);
			return _object;
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public void delete(Object _object) throws PersistenceException {
		try {
			session().delete(_object);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	/**
	 * Deletes every element of a collection, or the object itself when it is not one.
	 */
	public void deleteAll(Object objectList) throws PersistenceException {
		// A collection is deleted element by element, so a list of three users issues three delete
		// calls. null is ignored, and any other object is deleted on its own.
		if (objectList instanceof Collection) {
			for (Iterator i = ((Collection) objectList).iterator(); i.hasNext();) {
				delete(i.next());
			}
		} else if (objectList != null) {
			delete(objectList);
		}
	}

	public Object load(Class _class, Object _object) throws PersistenceException {
		try {
			// get returns null when no row has that id. The id must be Serializable, or the cast
			// fails.
			return session().get(_class, (java.io.Serializable) _object);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public Object merge(Object object) throws PersistenceException {
		try {
			// merge returns the persistent instance, which may be a different object from the
			// argument.
			return session().merge(object);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public boolean isPersistent(Object _object) throws PersistenceException {
		try {
			return session().contains(_object);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public void flush() throws PersistenceException {
		try {
			session().flush();
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public void evict(Object object) throws PersistenceException {
		try {
			session().evict(object);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public void refresh(Object object) throws PersistenceException {
		try {
			session().refresh(object);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public void clear() throws PersistenceException {
		try {
			session().clear();
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the lazy proxies and collections of each element.
	 */
	public Collection initializeObject(Collection object) throws PersistenceException {
		try {
			if (object != null) {
				for (Iterator i = object.iterator(); i.hasNext();) {
					// Hibernate.initialize forces a proxy or lazy collection to load, so the
					// session that loaded the element must still be open.
					Hibernate.initialize(i.next());
				}
			}
			return object;
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public Connection getConnection() throws PersistenceException {
		try {
			return session().connection();
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	// ===================================================================
	//   Queries
	// ===================================================================

	private Query query(String hql, List params) {
		Query query = session().createQuery(hql);
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				// Parameters are bound by zero-based index in list order, so the first ? takes
				// params.get(0).
				query.setParameter(i, params.get(i));
			}
		}
		return query;
	}

	private Query query(String hql, Map params) {
		Query query = session().createQuery(hql);
		if (params != null) {
			for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				// A Collection value is bound as a parameter list, as used with IN (:name); any
				// other value binds as a single parameter. Every key must be a String.
				if (entry.getValue() instanceof Collection) {
					query.setParameterList((String) entry.getKey(), (Collection) entry.getValue());
				} else {
					query.setParameter((String) entry.getKey(), entry.getValue());
				}
			}
		}
		return query;
	}

	public Collection select(String _queryString, List _parameterList) throws PersistenceException {
		// Passing 0 means no row limit.
		return select(_queryString, _parameterList, 0);
	}

	/**
	 * @param _maxRows the most rows to return; 0 or less for all
	 */
	public Collection select(String _queryString, List _parameterList, int _maxRows) throws PersistenceException {
		try {
			Query query = query(_queryString, _parameterList);
			if (_maxRows > 0) {
				query.setMaxResults(_maxRows);
			}
			return query.list();
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public Collection select(String _queryString, Map _parameterList) throws PersistenceException {
		return select(_queryString, _parameterList, 0);
	}

	public Collection select(String _queryString, Map _parameterList, int _maxRows) throws PersistenceException {
		try {
			Query query = query(_queryString, _parameterList);
			if (_maxRows > 0) {
				query.setMaxResults(_maxRows);
			}
			return query.list();
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	/**
	 * @param pageNumber the page, counted from 1
	 */
	public Page select(String _queryString, List _parameterList, int pageNumber, int pageSize) throws PersistenceException {
		try {
			// Counting and fetching each need their own Query built from the same HQL and
			// parameters. The total comes from walking the whole result, so its cost grows with
			// the full result, not the page.
			int total = count(query(_queryString, _parameterList));
			Query query = query(_queryString, _parameterList);
			return page(query, total, pageNumber, pageSize);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	public Page select(String _queryString, Map paramMap, int pageNumber, int pageSize) throws PersistenceException {
		try {
			int total = count(query(_queryString, paramMap));
			Query query = query(_queryString, paramMap);
			return page(query, total, pageNumber, pageSize);
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	private int count(Query query) {
		int total = 0;
		// i.next() in the update clause advances the iterator, while the body only counts.
		for (Iterator i = query.iterate(); i.hasNext(); i.next()) {
			total++;
		}
		return total;
	}

	private Page page(Query query, int total, int pageNumber, int pageSize) {
		// Page numbers below 1 become 1. For example, page 3 with size 20 starts at row (3-1)*20 =
		// 40 and takes 20 rows.
		int page = pageNumber < 1 ? 1 : pageNumber;
		// A pageSize of 0 or less fetches the whole result as a single page.
		if (pageSize > 0) {
			query.setFirstResult((page - 1) * pageSize);
			query.setMaxResults(pageSize);
		}
		// The Page records the adjusted page number, not the one the caller asked for.
		return new Page(query.list(), page, pageSize, total);
	}

	/**
	 * Runs a native SQL query with no parameters and returns its rows.
	 */
	public Object execute(String _string) throws PersistenceException {
		// A null list means no parameters are bound.
		return execute(_string, null);
	}

	/**
	 * Runs a native SQL query with positional parameters and returns its rows.
	 */
	public Object execute(String _string, List _list) throws PersistenceException {
		try {
			// createSQLQuery runs native SQL, so it uses the database's table and column names,
			// not the mapped entity names.
			Query query = session().createSQLQuery(_string);
			if (_list != null) {
				for (int i = 0; i < _list.size(); i++) {
					query.setParameter(i, _list.get(i));
				}
			}
			return query.list();
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}

	/**
	 * Runs a native SQL statement with positional parameters.
	 *
	 * @return the number of rows changed, as an Integer
	 */
	public Object executeNonQuery(String _string, List _list) throws PersistenceException {
		try {
			Query query = session().createSQLQuery(_string);
			if (_list != null) {
				for (int i = 0; i < _list.size(); i++) {
					query.setParameter(i, _list.get(i));
				}
			}
			// executeUpdate returns the number of affected rows, boxed because the method returns
			// Object.
			return new Integer(query.executeUpdate());
		} catch (HibernateException e) {
			throw new PersistenceException(e.getMessage(), e);
		}
	}
}
