/*
 * Business-unit group item DAO whose every method does nothing or returns null, without logging.
 * It implements the interface directly rather than extending GenericDAO, so create, update,
 * delete, findAll, load and merge return quietly where GenericDAO would throw
 * NotImplementedMethodException. setPersistenceManager ignores its argument.
 */
package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IBusinessGroupItemDAO;
import com.norvimex.bridge.bcore.entities.BusinessUnitGroupItem;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;

public class BusinessGroupItemDAO implements IBusinessGroupItemDAO {

	public Object findById(Integer id) {
		return null;
	}

	public void create(Object o) throws PersistenceException {
	}

	public void delete(Object o) throws PersistenceException {
	}

	public Collection findAll() throws PersistenceException {
		return null;
	}

	public Object findByPrimaryKey(Object key) throws PersistenceException {
		return null;
	}

	public Object load(Class clase, Object pk) throws PersistenceException {
		return null;
	}

	public Object merge(Object o) throws PersistenceException {
		return null;
	}

	public void setPersistenceManager(IPersistenceManager _persisntenceManager) {
	}

	public void update(Object o) throws PersistenceException {
	}

	/**
	 * A price-and-item search always finds nothing.
	 */
	public BusinessUnitGroupItem findBySellingPriceAndItem(
			Integer sellingPriceId, String item) {
		return null;
	}

}
