package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.Collection;

/**
 * Base for the gsa DAOs. Every CRUD method throws NotImplementedMethodException unless a subclass
 * overrides it. setPersistenceManager ignores its argument, because data comes from files or the
 * cache, not a persistence manager.
 */
public class GenericDAO implements IDAO {

	public void setPersistenceManager(IPersistenceManager _persisntenceManager) {
		
	}

	public Collection findAll() throws PersistenceException {
		// This is an unchecked exception from the DAO layer, not the PersistenceException that
		// callers may be catching.
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");

	}

	public void create(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public void update(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public void delete(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
		
	}

	public Object load(Class clase, Object pk) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");

	}

	public Object merge(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");

	}
	
	/**
	 * Subclasses reach the shared Cache singleton through this method instead of holding their own
	 * reference.
	 */
	protected Cache getCacheInstance(){
		return Cache.getInstance();
	}

}
