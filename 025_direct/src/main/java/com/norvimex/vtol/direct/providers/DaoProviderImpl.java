package com.norvimex.vtol.direct.providers;

import com.norvimex.bridge.bcore.daos.DaoProvider;
import com.norvimex.bridge.bcore.persistence.NullPersistenceManager;
import com.norvimex.bridge.bcore.persistence.PersistenceManagerProvider;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * The payment terminal keeps no database: it has no DAOs (every lookup gives null, as with
 * EmptyDaoProvider) and its persistence manager does nothing.
 */
public class DaoProviderImpl implements DaoProvider, PersistenceManagerProvider {

	public IDAO getDao(Class aClass) {
		// Callers get null for every class and must handle it.
		return null;
	}

	public IPersistenceManager getPersistenceManager() {
		// A new instance on every call.
		return new NullPersistenceManager();
	}
}
