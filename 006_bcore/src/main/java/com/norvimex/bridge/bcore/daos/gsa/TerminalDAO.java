/*
 * Serves terminal lookups from Cache.getInstance() rather than from the framework's persistence.
 * findByTerminalCode parses the code to an Integer and asks the cache, findById and
 * findByTerminalCodeAndStoreCode route through it, and findAllTerminals returns the cache's list.
 * findAll, load and setPersistenceManager answer without the cache (a new empty list, a new blank
 * Terminal, a debug log), while the other finders and every write throw
 * NotImplementedMethodException. All cache access goes through getCacheInstance, so overriding it
 * in a subclass swaps the cache for every lookup.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * To get terminals info from GSA
 */
public class TerminalDAO extends com.norvimex.fwk.retailmodel.dao.TerminalDAO implements ITerminalDAO {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(TerminalDAO.class);

	/**
	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#findByTerminalCode(java.lang.String)
	 */
	public Terminal findByTerminalCode(String terminalCode) {
		// new Integer throws NumberFormatException for a null, blank or non-numeric code. So "07"
		// finds terminal 7, but " 7" fails because of the space.
		Integer id = new Integer(terminalCode);
		return getCacheInstance().getTerminal(id);
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalDAO#findById(java.lang.Integer)
	 */
	public Object findById(Integer id) {
		// String.valueOf turns a null id into "null", which then fails to parse, so a null id
		// throws NumberFormatException.
		return findByTerminalCode(String.valueOf(id));
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalDAO#getClosedTerminals(java.util.List)
	 */
	public List getClosedTerminals(List currentTerminals) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalDAO#getClosedTerminalsWithoutTransaction()
	 */
	public List getClosedTerminalsWithoutTransaction() {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalDAO#terminalExists(java.lang.Integer)
	 */
	public boolean terminalExists(Integer terminalNumber) {
		// Throws instead of answering false, so this method cannot serve as a probe for unknown
		// terminals.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalDAO#findByParameters(java.lang.String,java.lang.String,java.lang.String)
	 */
	public List findByParameters(String searchCode, String searchName, String selectedCategoryId) {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalDAO#findAllTerminals()
	 */
	public List findAllTerminals() {
		// Served from the cache, unlike findAll, which returns a new empty list without consulting
		// it.
		return getCacheInstance().getAllTerminals();
	}


	/**
	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#setPersistenceManager(com.norvimex.fwk.persistence.IPersistenceManager)
	 */
	public void setPersistenceManager(IPersistenceManager _persisntenceManager) {
		// The manager is dropped, and this DAO never uses one.
		logger.debug("setPersistenceManager");
	}

	/**
	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#findAll()
	 */
	public Collection findAll() throws PersistenceException {
		logger.debug("findAll");
		return new ArrayList();
	}

	/**
 	* @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#findByPrimaryKey(java.lang.Object)
 	*/
	public Object findByPrimaryKey(Object key) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#create(java.lang.Object)
	 */
	public void create(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#update(java.lang.Object)
	 */
	public void update(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#delete(java.lang.Object)
	 */
	public void delete(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	/**
 	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#load(java.lang.Class,java.lang.Object)
 	 */
	public Object load(Class clase, Object pk) throws PersistenceException {
		logger.debug("load");
		// Returns a fresh empty Terminal whatever the class or key, and never null.
		return new Terminal();
	}

	/**
	 * @see com.norvimex.fwk.retailmodel.dao.TerminalDAO#merge(java.lang.Object)
	 */
	public Object merge(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
	}

	public Terminal findByTerminalCodeAndStoreCode(String term, String store) {
		logger.debug("findByTerminalCodeAndStoreCode term="+term+" store="+store);
		// The store code is only logged and the lookup uses the terminal alone, so the same
		// terminal number in two stores gives the same result.
		return findByTerminalCode(term);
	}

	protected Cache getCacheInstance() {
		return Cache.getInstance();
	}


}
