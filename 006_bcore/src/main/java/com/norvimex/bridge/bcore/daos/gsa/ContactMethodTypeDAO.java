package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IContactMethodTypeDAO;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The store files hold no contact method types, as they hold no party identification types: the
 * list is empty.
 */
public class ContactMethodTypeDAO extends GenericDAO implements IContactMethodTypeDAO {

    private static final Logger logger = LoggerFactory.getLogger(ContactMethodTypeDAO.class);

    public Object findById(Integer id) {
        logger.debug("findById " + id);
        return null;
    }

    public Collection findAll() throws PersistenceException {
        logger.debug("findAll");
        return new ArrayList();
    }
}
