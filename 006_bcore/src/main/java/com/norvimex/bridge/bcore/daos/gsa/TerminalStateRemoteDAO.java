/*
 * Exposes terminal state through the remote interface by handing each state call to the
 * ITerminalStateDAO that DaoFactory.create returns, calling the factory anew each time. update
 * stamps the state with the current time before handing it on. The generic IDAO methods accept
 * calls but do nothing: create, update, delete and setPersistenceManager are empty, and findAll,
 * findByPrimaryKey, load and merge return null. hasActiveSessions answers false for every user.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.Collection;
import java.util.Date;

public class TerminalStateRemoteDAO implements ITerminalStateRemoteDAO, IDAO {

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#create(java.lang.Object)
	 */
	public void create(Object o) throws PersistenceException {
	}

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#update(java.lang.Object)
	 */
	public void update(Object o) throws PersistenceException {
	}

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#delete(java.lang.Object)
	 */
	public void delete(Object o) throws PersistenceException {
	}

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#findAll()
	 */
	public Collection findAll() throws PersistenceException {
		// Returns null rather than an empty collection, so callers iterating the result must check
		// for it first.
		return null;
	}

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#findByPrimaryKey(java.lang.Object)
	 */
	public Object findByPrimaryKey(Object key) throws PersistenceException {
		// Never finds anything, whatever the key.
		return null;
	}

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#load(java.lang.Class,java.lang.Object)
	 */
	public Object load(Class clase, Object pk) throws PersistenceException {
		return null;
	}

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#merge(java.lang.Object)
	 */
	public Object merge(Object o) throws PersistenceException {
		return null;
	}

	/**
	 * @see com.norvimex.fwk.persistence.dao.IDAO#setPersistenceManager(com.norvimex.fwk.persistence.IPersistenceManager)
	 */
	public void setPersistenceManager(IPersistenceManager persistenceManager) {
	}


	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO#findByConnectionId(java.lang.String)
	 */
	public TerminalState findByConnectionId(String connectionId) {
		// A DAO is obtained from the factory on each call instead of being held in a field, so
		// this class keeps no state of its own.
		ITerminalStateDAO terminalStateDao = (ITerminalStateDAO)DaoFactory.create(ITerminalStateDAO.class);
		return terminalStateDao.findByConnectionId(connectionId);
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO#getTerminalStatusById(java.lang.Integer)
	 */
	public  TerminalState getTerminalStatusById(Integer terminalId) {
		ITerminalStateDAO terminalStateDao = (ITerminalStateDAO)DaoFactory.create(ITerminalStateDAO.class);
		return terminalStateDao.getTerminalStatusById(terminalId);
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO#getTerminalStatusByCode(java.lang.String,java.lang.String)
	 */
	public TerminalState getTerminalStatusByCode(String terminalCode, String storeCode) {
		ITerminalStateDAO terminalStateDao = (ITerminalStateDAO)DaoFactory.create(ITerminalStateDAO.class);
		return terminalStateDao.getTerminalStatusByCode(terminalCode,storeCode);
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO#update(com.norvimex.bridge.bcore.entities.TerminalState)
	 */
	public void update(TerminalState terminalState) {
		// The timestamp is set on the caller's object before delegation, so the caller sees the
		// new lastUpdate even if the delegate's update throws.
		terminalState.setLastUpdate(new Date());
		ITerminalStateDAO terminalStateDao = (ITerminalStateDAO)DaoFactory.create(ITerminalStateDAO.class);
		terminalStateDao.update(terminalState);
	}

	/**
	 * @see com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO#hasActiveSessions(String)
	 */
	public boolean hasActiveSessions(String username) {
		// Always false, whatever the user name, null included.
		return false;
	}

}
