/*
 * Hands out a new do-nothing persistence manager on each call, so work done through it touches no
 * database.
 */
package com.norvimex.bridge.bcore.persistence;

import com.norvimex.fwk.persistence.IPersistenceManager;

public class NullPersistenceManagerProvider implements PersistenceManagerProvider {

	public IPersistenceManager getPersistenceManager() {
		return new NullPersistenceManager();
	}

}
