package com.norvimex.bridge.bcore.persistence.providers;

import com.norvimex.bridge.bcore.persistence.PersistenceManagerProvider;
import com.norvimex.fwk.persistence.IPersistenceManager;

/**
 * Provides Hibernate persistence managers configured by the file named in the system property
 * "bridgecore.DefaultPersistenceManagerProvider.config" (a file path, else a classpath resource;
 * "hibernate.cfg.xml" when unset). The session factory is built once and shared by every manager.
 */
public class DefaultPersistenceManagerProvider implements PersistenceManagerProvider {

	public static final String CONFIG_KEY = "bridgecore.DefaultPersistenceManagerProvider.config";

	public static final String DEFAULT_CONFIG = "hibernate.cfg.xml";

	public IPersistenceManager getPersistenceManager() {
		// A new manager on each call; its session factory is reused through the shared map in
		// HibernatePersistenceManager.
		HibernatePersistenceManager manager = new HibernatePersistenceManager();
		manager.setConfigurationType(HibernatePersistenceManager.CONFIGURATION_FILE);
		// The property is read on every call, so a changed value selects another configuration
		// from then on.
		manager.setConfigurationSource(System.getProperty(CONFIG_KEY, DEFAULT_CONFIG));
		// The first call for a source builds the factory and can fail with PersistenceException.
		manager.initialize();
		return manager;
	}
}
