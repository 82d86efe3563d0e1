/*
 * Finds party roles in the party tables by id or by name and maps a ROLE row to a PartyRole with
 * id, code and name, or gives null when no row matches.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IPartyRoleDAO;
import com.norvimex.bridge.bcore.entities.party.PartyRole;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The party roles of the store's party tables (PARTYREF, table ROLE).
 */
public class PartyRoleDAO extends GenericDAO implements IPartyRoleDAO {

    private static final Logger logger = LoggerFactory.getLogger(PartyRoleDAO.class);

    public Object findById(Integer id) {
        logger.debug("findById " + id);
        return toRole(PartyTables.row("ROLE", 1, id));
    }

    public PartyRole findByName(String name) {
        logger.debug("findByName " + name);
        // Column 3 is compared ignoring case; when several rows share a name, the first record is
        // returned.
        return toRole(PartyTables.row("ROLE", 3, name));
    }

    private PartyRole toRole(String[] row) {
        if (row == null) {
            return null;
        }
        PartyRole role = new PartyRole();
        role.setId(new Integer(row[1]));
        role.setCode(row[2]);
        role.setName(row[3]);
        return role;
    }
}
