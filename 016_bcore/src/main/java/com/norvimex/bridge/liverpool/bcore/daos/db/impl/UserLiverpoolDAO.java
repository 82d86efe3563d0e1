package com.norvimex.bridge.liverpool.bcore.daos.db.impl;

import com.norvimex.bridge.bcore.entities.security.User;
import com.norvimex.fwk.persistence.IPersistenceManager;
import com.norvimex.fwk.persistence.PersistenceException;

/**
 * Usuarios Liverpool en la base de datos: las consultas son las del DAO de archivos y los
 * usuarios que llegan en la actualizacion se graban por el persistence manager.
 */
public class UserLiverpoolDAO extends com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.UserLiverpoolDAO {

	private IPersistenceManager persistenceManager;

	public void setPersistenceManager(IPersistenceManager persistenceManager) {
		this.persistenceManager = persistenceManager;
	}

	/** Crea el usuario o actualiza el que ya existe. */
	public Object createOrUpdate(User user) throws PersistenceException {
		// Checked at each call, so a missing manager shows up as a PersistenceException at the
		// first save, not at setup.
		if (persistenceManager == null) {
			throw new PersistenceException("UserLiverpoolDAO sin persistence manager");
		}
		return persistenceManager.createOrUpdate(user);
	}
}
