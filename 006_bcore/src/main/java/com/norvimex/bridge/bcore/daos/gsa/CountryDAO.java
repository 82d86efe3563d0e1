/*
 * Reads countries from the party tables, either all of them or one by name or code, and maps each
 * COUNTRY row to a Country with id, code and name.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ICountryDAO;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Country;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The countries of the store's party tables (PARTYREF, table COUNTRY).
 */
public class CountryDAO extends GenericDAO implements ICountryDAO {

    private static final Logger logger = LoggerFactory.getLogger(CountryDAO.class);

    public Collection findAll() throws PersistenceException {
        logger.debug("findAll");
        Collection countries = new ArrayList();
        // A null value selects every COUNTRY row, in record order.
        for (Iterator i = PartyTables.rows("COUNTRY", 1, null).iterator(); i.hasNext();) {
            countries.add(toCountry((String[]) i.next()));
        }
        return countries;
    }

    public Country findByName(String name) {
        logger.debug("findByName " + name);
        // Names are compared after trimming and without regard to case, and the first matching
        // record wins; a null name or no match gives null, and lookup by code follows the same
        // rule.
        return toCountry(PartyTables.row("COUNTRY", 3, name));
    }

    public Country findByCode(String code) {
        logger.debug("findByCode " + code);
        return toCountry(PartyTables.row("COUNTRY", 2, code));
    }

    private Country toCountry(String[] row) {
        if (row == null) {
            return null;
        }
        Country country = new Country();
        country.setId(new Integer(row[1]));
        country.setCode(row[2]);
        country.setName(row[3]);
        return country;
    }
}
