package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IPartyIdentificationTypeDAO;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistence calls here only log at debug level; nothing is stored or read back, and lookups
 * return null or an empty collection.
 */
public class PartyIdentificationTypeDAO extends GenericDAO implements IPartyIdentificationTypeDAO {

    private static final Logger logger = LoggerFactory.getLogger(PartyIdentificationTypeDAO.class);

    public PartyIdentificationTypeDAO() {
    }

    /**
     * Always returns null, so callers must handle a missing result for every id.
     */
    public Object findById(Integer id) {
        logger.debug("findById " + id);
        return null;
    }

    public void create(Object o) throws PersistenceException {
        logger.debug("create " + o);
    }

    public void delete(Object o) throws PersistenceException {
        logger.debug("delete " + o);
    }

    /**
     * Returns a new empty ArrayList on each call, never null, so callers can iterate without a
     * null check.
     */
    public Collection findAll() throws PersistenceException {
        logger.debug("findAll");
        return new ArrayList();
    }

    public Object findByPrimaryKey(Object id) throws PersistenceException {
        logger.debug("findByPrimaryKey " + id);
        return null;
    }

    /**
     * Neither the class nor the id is used or logged.
     */
    public Object load(Class aClass, Object id) throws PersistenceException {
        logger.debug("load ");
        return null;
    }

    public Object merge(Object o) throws PersistenceException {
        logger.debug("merge " + o);
        return null;
    }

    /**
     * The given manager is not kept; this DAO holds no reference to it.
     */
    public void setPersistenceManager(IPersistenceManager pm) {
        logger.debug("setPersistenceManager");
    }

    public void update(Object o) throws PersistenceException {
        logger.debug("update " + o);
    }
}
