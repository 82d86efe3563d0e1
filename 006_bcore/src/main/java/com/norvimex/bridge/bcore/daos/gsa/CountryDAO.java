package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.ICountryDAO;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Country;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The store files hold no address tables: there are no countries.
 */
public class CountryDAO extends GenericDAO implements ICountryDAO {

    private static final Logger logger = LoggerFactory.getLogger(CountryDAO.class);

    public Collection findAll() throws PersistenceException {
        logger.debug("findAll");
        return new ArrayList();
    }

    public Country findByName(String name) {
        logger.debug("findByName " + name);
        return null;
    }

    public Country findByCode(String code) {
        logger.debug("findByCode " + code);
        return null;
    }
}
