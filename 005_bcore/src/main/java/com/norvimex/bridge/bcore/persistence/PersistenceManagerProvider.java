/*
 * Contract PersistenceComponent uses to get the manager for each new per-thread component.
 */
package com.norvimex.bridge.bcore.persistence;

import com.norvimex.fwk.persistence.IPersistenceManager;

public interface PersistenceManagerProvider {
	public IPersistenceManager getPersistenceManager();
}
