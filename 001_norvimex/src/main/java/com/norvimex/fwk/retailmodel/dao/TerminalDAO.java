package com.norvimex.fwk.retailmodel.dao;

import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.persistence.dao.impl.BaseDAO;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Access to the terminals through the persistence manager.
 */
public class TerminalDAO extends BaseDAO {

	public TerminalDAO() {
		super(Terminal.class);
	}

	/**
	 * The terminal with the given code, or null when there is none.
	 */
	public Terminal findByTerminalCode(String terminalCode) throws PersistenceException {
		List params = new ArrayList();
		params.add(terminalCode);
		// The query sets no order, so with several matches the first row returned is not fixed.
		return first(manager().select("from " + Terminal.class.getName() + " t where t.code = ?", params));
	}

	/**
	 * The terminal with the given code in the store with the given code, or null.
	 */
	public Terminal findByTerminalCodeAndStoreCode(String terminalCode, String storeCode) throws PersistenceException {
		List params = new ArrayList();
		params.add(terminalCode);
		params.add(storeCode);
		// Parameters follow the placeholders: terminal code first, then store code.
		return first(manager().select("from " + Terminal.class.getName()
				+ " t where t.code = ? and t.store.code = ?", params));
	}

	/**
	 * A null result and an empty result both give null.
	 */
	private Terminal first(Collection result) {
		return result == null || result.isEmpty() ? null : (Terminal) result.iterator().next();
	}

	/**
	 * The terminal with the given id, or null.
	 */
	public Object findById(Integer id) throws PersistenceException {
		return manager().load(Terminal.class, id);
	}
}
