/*
 * Reads cities from the party tables by name, by code or by the id of their state, and maps each
 * matching row to a City with id, code and name; a row that is not found gives null.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ICityDAO;
import com.norvimex.fwk.retailmodel.impl.City;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The cities of the store's party tables (PARTYREF, table CITY; the fifth column is the state's
 * code).
 */
public class CityDAO extends GenericDAO implements ICityDAO {

    private static final Logger logger = LoggerFactory.getLogger(CityDAO.class);

    public City findByName(String name) {
        logger.debug("findByName " + name);
        return toCity(PartyTables.row("CITY", 3, name));
    }

    public City findByCode(String code) {
        logger.debug("findByCode " + code);
        return toCity(PartyTables.row("CITY", 2, code));
    }

    public List findByStateId(Integer stateId) {
        logger.debug("findByStateId " + stateId);
        List cities = new ArrayList();
        // The state is found by its id, and then cities are matched on the state's code (column 2
        // of the STATE row), which is the fifth column of a CITY row; an unknown state gives an
        // empty list.
        String[] state = PartyTables.row("STATE", 1, stateId);
        if (state != null) {
            for (Iterator i = PartyTables.rows("CITY", 4, state[2]).iterator(); i.hasNext();) {
                cities.add(toCity((String[]) i.next()));
            }
        }
        return cities;
    }

    private City toCity(String[] row) {
        if (row == null) {
            return null;
        }
        City city = new City();
        city.setId(new Integer(row[1]));
        city.setCode(row[2]);
        city.setName(row[3]);
        return city;
    }
}
