/*
 * Answers state lookups from the party tables: PartyTables is asked for a row by table, column
 * index and value, and toState turns each row into a State, reading columns 1 to 3 as id, code and
 * name.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IStateDAO;
import com.norvimex.fwk.retailmodel.impl.State;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The states of the store's party tables (PARTYREF, table STATE; the fifth column is the
 * country's code).
 */
public class StateDAO extends GenericDAO implements IStateDAO {

    private static final Logger logger = LoggerFactory.getLogger(StateDAO.class);

    public State findByName(String name) {
        logger.debug("findByName " + name);
        return toState(PartyTables.row("STATE", 3, name));
    }

    public State findByCode(String code) {
        logger.debug("findByCode " + code);
        return toState(PartyTables.row("STATE", 2, code));
    }

    public List findByCountryId(Integer countryId) {
        logger.debug("findByCountryId " + countryId);
        List states = new ArrayList();
        // The country id is first turned into its code: the COUNTRY row matched on column 1 gives
        // the code in its column 2, which is then matched against the fifth column of STATE. An
        // unknown country gives an empty list.
        String[] country = PartyTables.row("COUNTRY", 1, countryId);
        if (country != null) {
            for (Iterator i = PartyTables.rows("STATE", 4, country[2]).iterator(); i.hasNext();) {
                states.add(toState((String[]) i.next()));
            }
        }
        return states;
    }

    private State toState(String[] row) {
        // A missing row gives null; column 1 must be an integer, or the Integer constructor
        // throws.
        if (row == null) {
            return null;
        }
        State state = new State();
        state.setId(new Integer(row[1]));
        state.setCode(row[2]);
        state.setName(row[3]);
        return state;
    }
}
