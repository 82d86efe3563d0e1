/*
 * Maps identification-type rows from PartyTables into PartyIdentificationType entities. findById
 * fetches one row and findAll iterates every row, and both hand each String[] to toType, which
 * turns a null row into null. The remaining DAO operations hold no state and touch no table.
 * findByPrimaryKey, load and merge answer null, so only findById reaches a row by id.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IPartyIdentificationTypeDAO;
import com.norvimex.bridge.bcore.entities.party.PartyIdentificationType;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The identification types are read from the store's party tables (PARTYREF, table IDTYPE); the
 * other persistence calls only log at debug level, nothing is stored.
 */
public class PartyIdentificationTypeDAO extends GenericDAO implements IPartyIdentificationTypeDAO {

    private static final Logger logger = LoggerFactory.getLogger(PartyIdentificationTypeDAO.class);

    public PartyIdentificationTypeDAO() {
    }

    /**
     * Null for an id that is no identification type.
     */
    public Object findById(Integer id) {
        logger.debug("findById " + id);
        // Lookup and mapping are kept apart so that findAll reuses toType for each row it reads.
        return toType(PartyTables.row("IDTYPE", 1, id));
    }

    private PartyIdentificationType toType(String[] row) {
        if (row == null) {
            return null;
        }
        PartyIdentificationType type = new PartyIdentificationType();
        // Reads columns by position. Element 1 must parse as an integer: a row with "7" there
        // gives id 7, and a non-numeric value throws NumberFormatException. Element 2 is the code
        // and element 3 the description; element 0 is not read.
        type.setId(new Integer(row[1]));
        type.setCode(row[2]);
        type.setDescription(row[3]);
        return type;
    }

    public void create(Object o) throws PersistenceException {
        logger.debug("create " + o);
    }

    public void delete(Object o) throws PersistenceException {
        logger.debug("delete " + o);
    }

    /**
     * A new list on each call, never null.
     */
    public Collection findAll() throws PersistenceException {
        logger.debug("findAll");
        Collection types = new ArrayList();
        for (Iterator i = PartyTables.rows("IDTYPE", 1, null).iterator(); i.hasNext();) {
            // Rows are mapped in the order PartyTables.rows yields them.
            types.add(toType((String[]) i.next()));
        }
        return types;
    }

    public Object findByPrimaryKey(Object id) throws PersistenceException {
        logger.debug("findByPrimaryKey " + id);
        // Returns null without any lookup, unlike findById.
        return null;
    }

    public Object load(Class aClass, Object id) throws PersistenceException {
        logger.debug("load ");
        return null;
    }

    public Object merge(Object o) throws PersistenceException {
        logger.debug("merge " + o);
        return null;
    }

    public void setPersistenceManager(IPersistenceManager pm) {
        logger.debug("setPersistenceManager");
    }

    public void update(Object o) throws PersistenceException {
        logger.debug("update " + o);
    }
}
