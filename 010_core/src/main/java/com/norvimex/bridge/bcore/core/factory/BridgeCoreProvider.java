package com.norvimex.bridge.bcore.core.factory;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base class of the providers that create the BridgeCore configurations.
 */
public abstract class BridgeCoreProvider {

	/** the initialized BridgeCoreConfigurations */
	private static HashMap configurations = null;

	/**
	 * Create a BridgeCore associated with the key and with the listeners passed in.
	 *
	 * @param providerKey the key that identifies this provider
	 * @param activityInterface the activity interface passed to the BridgeCore
	 * @param listeners the listeners passed to the BridgeCore
	 * @return a BridgeCore instance
	 */
	public final BridgeCore create(BridgeCoreProviderKey providerKey, Class activityInterface, List listeners) {
		return new BridgeCore(getConfiguration(providerKey), activityInterface, listeners);
	}

	/**
	 * Get the BridgeCoreConfiguration associated to key passed.
	 *
	 * @param key to obtain the BridgeCoreConfiguration
	 * @return the BridgeCoreConfiguration associated with key
	 */
	private BridgeCoreConfiguration getConfiguration(BridgeCoreProviderKey key) {
		synchronized (BridgeCoreProvider.class) {

		// The cache is static, shared by every provider subclass and keyed only by provider key.
		if (configurations == null) {
			configurations = new LinkedHashMap();
		}

		BridgeCoreConfiguration configuration = (BridgeCoreConfiguration) configurations.get(key);

		// Creation and the three register hooks run once per key until destroy clears that key.
		if (configuration == null) {
			configuration = createConfiguration(key);
			registerOperationsProviders();
			registerRemoteServiceProviders();
			registerSerializers();

			// The workflow name must be equal to the key name
			if (configuration.getWorkflow() != null) {
				// A mismatched workflow name throws 1025 and the configuration is not cached, so
				// the next call retries creation and registration.
				if (!configuration.getWorkflow().getName().equals(key.getName())) {
					throw BcExceptionFactory.create(1025)
											.arg(key.getName())
											.arg(configuration.getWorkflow().getName());
				}
			}

			configurations.put(key, configuration);
		}

		return configuration;
		}
	}

	/**
	 * Template method that allows subclasses to create your own configuration.
	 * Configuration creation is called lazily with the provider registered with
	 * the key that is passed in.
	 *
	 * @param key to register with
	 *
	 * @return a new BridgeCoreConfiguration for the key
	 */
	protected abstract BridgeCoreConfiguration createConfiguration(BridgeCoreProviderKey key);

	/**
	 * Registers the operations providers.
	 * Called each time a configuration is lazily created.
	 */
	protected abstract void registerOperationsProviders();

	/**
	 * Registers the remote service providers.
	 * Called each time a configuration is lazily created.
	 */
	protected abstract void registerRemoteServiceProviders();	
	
	/**
	 * Registers the serializers.
	 * Called each time a configuration is lazily created.
	 */
	protected abstract void registerSerializers();	
	
	/**
	 * Only the cached configuration is dropped; the next create for this key rebuilds it and
	 * reruns the register hooks.
	 */
	public void destroy(BridgeCoreProviderKey key) {
		synchronized (BridgeCoreProvider.class) {
			if (configurations != null) {
				configurations.remove(key);
			}
		}
	}
}
