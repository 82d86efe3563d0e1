/*
 * Reads contact method types from the party tables, either one by id or all of them, and maps each
 * row to a ContactMethodType that keeps only its id and name.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IContactMethodTypeDAO;
import com.norvimex.bridge.bcore.entities.party.contact.ContactMethodType;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The contact method types of the store's party tables (PARTYREF, table METHOD).
 */
public class ContactMethodTypeDAO extends GenericDAO implements IContactMethodTypeDAO {

    private static final Logger logger = LoggerFactory.getLogger(ContactMethodTypeDAO.class);

    public Object findById(Integer id) {
        logger.debug("findById " + id);
        // A null id finds no row, so the result is then null.
        return toMethodType(PartyTables.row("METHOD", 1, id));
    }

    public Collection findAll() throws PersistenceException {
        logger.debug("findAll");
        Collection types = new ArrayList();
        // A null value makes PartyTables return every METHOD row, so the column given is not
        // consulted; the types come back in record order.
        for (Iterator i = PartyTables.rows("METHOD", 1, null).iterator(); i.hasNext();) {
            types.add(toMethodType((String[]) i.next()));
        }
        return types;
    }

    private ContactMethodType toMethodType(String[] row) {
        if (row == null) {
            return null;
        }
        ContactMethodType type = new ContactMethodType();
        type.setId(new Integer(row[1]));
        type.setName(row[3]);
        return type;
    }
}
