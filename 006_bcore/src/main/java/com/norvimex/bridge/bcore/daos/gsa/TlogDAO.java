/*
 * Accepts every transaction log operation without effect. All methods that return a value give
 * null, and the void ones, including save, setPersistenceManager, create, update and delete, do
 * nothing and throw nothing. Unlike the sibling DAOs it implements ITlogDAO directly without
 * extending GenericDAO, and the persistence manager passed in is not kept.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ITlogDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TlogDAO implements ITlogDAO {

    private final static Logger logger = LoggerFactory.getLogger(TlogDAO.class);

    public Object findById(Integer id) {
        return null;
    }

    public void create(Object o) throws PersistenceException {
    }

    public void delete(Object o) throws PersistenceException {
    }

    public Collection findAll() throws PersistenceException {
        return null;
    }

    public Object findByPrimaryKey(Object o) throws PersistenceException {
        return null;
    }

    public Object load(Class aClass, Object id) throws PersistenceException {
        return null;
    }

    public Object merge(Object o) throws PersistenceException {
        return null;
    }

    public void setPersistenceManager(IPersistenceManager iPersistenceManager) {
    }

    public void update(Object o) throws PersistenceException {
    }

    /**
     * The id, the tlog text and the transaction are all discarded.
     */
    public void save(String id, String tlog, Transaction trx) {
    }
}
