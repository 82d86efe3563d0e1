/*
 * Answers store queries from the single Store held by the Cache singleton, so every read returns
 * that store whatever code or id is asked for. The persistence manager passed in is ignored and
 * load returns null. create, update, delete, merge and findByPrimaryKey all throw
 * NotImplementedMethodException.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.bcore.exceptions.NotImplementedMethodException;
import com.norvimex.fwk.os4690.tools.Utils;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StoreDAO extends com.norvimex.fwk.retailmodel.dao.StoreDAO implements IStoreDAO {
    
    private static final Logger logger =
            LoggerFactory.getLogger(StoreDAO.class);
    
    public void setPersistenceManager(IPersistenceManager _persisntenceManager) {
        logger.debug("setPersistenceManager");
    }

    /**
     * The code is only logged; it does not select the store.
     */
    public Store getStoreByCode(String code) {
        logger.debug("getStoreByCode:"+code);
        
        return Cache.getInstance().getStore();
    }

    public Object load(Class clase, Object pk) throws PersistenceException {
        logger.debug("load");
        return null;
    }

    public Object findById(Integer id) {
        // The id is padded to 4 digits to form a code, but getStoreByCode returns the cached store
        // whatever that code is.
        String code = Utils.pad0(String.valueOf(id), 4);
        return getStoreByCode(code);
    }

    public Collection findAll() throws PersistenceException {
        logger.debug("findAll");
        Store store = Cache.getInstance().getStore();
        // A new one-element list on each call; it holds null if the cache has no store.
        ArrayList all = new ArrayList();
        all.add(store);
        return all;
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

    public Object merge(Object o) throws PersistenceException {
		throw new NotImplementedMethodException(this.getClass().getName(), "");
    }
    
}
