package com.norvimex.fwk.retailmodel.dao;

import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Access to the stores through the persistence manager.
 */
public class StoreDAO extends BaseDAO {

	public StoreDAO() {
		super(Store.class);
	}

	/**
	 * The store with the given code, or null when there is none.
	 */
	public Store getStoreByCode(String code) throws PersistenceException {
		List params = new ArrayList();
		params.add(code);
		// The query sets no order. If several stores share a code, which one comes back is not
		// fixed.
		Collection result = manager().select("from " + Store.class.getName() + " s where s.code = ?", params);
		return result == null || result.isEmpty() ? null : (Store) result.iterator().next();
	}

	/**
	 * The store with the given id, or null.
	 */
	public Object findById(Integer id) throws PersistenceException {
		// Typed as Object; StoreLevel casts the result to RetailObject.
		return manager().load(Store.class, id);
	}
}
