/*
 * Finds one contact purpose by id in the party tables and maps its row to a ContactPurposeType
 * with id and name, or gives null when no PURPOSE row has that id.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IContactPurposeTypeDAO;
import com.norvimex.bridge.bcore.entities.party.contact.ContactPurposeType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The contact purposes of the store's party tables (PARTYREF, table PURPOSE).
 */
public class ContactPurposeTypeDAO extends GenericDAO implements IContactPurposeTypeDAO {

    private static final Logger logger = LoggerFactory.getLogger(ContactPurposeTypeDAO.class);

    public Object findById(Integer id) {
        logger.debug("findById " + id);
        // The id is compared as text, ignoring case, against column 1.
        String[] row = PartyTables.row("PURPOSE", 1, id);
        if (row == null) {
            return null;
        }
        ContactPurposeType purpose = new ContactPurposeType();
        purpose.setId(new Integer(row[1]));
        purpose.setName(row[3]);
        return purpose;
    }
}
