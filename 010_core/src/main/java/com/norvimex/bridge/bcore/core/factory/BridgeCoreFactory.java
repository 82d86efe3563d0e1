package com.norvimex.bridge.bcore.core.factory;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BridgeCoreFactory is a static class for obtaining BridgeCore
 * implementations.  It is also the registry for BridgeCoreProviders
 * that may be registered with BridgeCoreFactory through the
 * register() methods.
 */
public class BridgeCoreFactory {

	/** the singleton instance */
	private static BridgeCoreFactory instance = null;

	/** the BridgeCoreInstances that are currently loaded */
	private List instances = null;
	
	/** the currently registered BridgeCoreProviders -> Map<BridgeCoreProviderKey, BridgeCoreProvider>*/
	private Map providers =  Collections.synchronizedMap(new HashMap());

	/**
	 * Private so that getInstance is the only way to obtain the registry.
	 */
	private BridgeCoreFactory() {
		this.instances = new ArrayList();
	}

	/**
	 * Returns the singleton BridgeCoreFactory.
	 *
	 * @return singleton implementation of BridgeCoreFactory
	 */
	public static synchronized BridgeCoreFactory getInstance() {
		// getInstance is synchronized, so concurrent first calls still produce one factory.
		if (instance == null) {
			instance = new BridgeCoreFactory();
		}
		return instance;
	}
	
	/**
	 * Returns the default implementation for POS.
	 *
	 * @return the BridgeCore implementation
	 */
	public static BridgeCore create() {
		return create(BridgeCoreProviderKey.POS);
	}

	/**
	 * Returns the default implementation for POS.
	 *
	 * @param listeners the listeners passed to the BridgeCore
	 * @return the BridgeCore implementation
	 */
	public static BridgeCore create(List listeners) {
		return create(BridgeCoreProviderKey.POS, listeners);
	}	
	
	public static BridgeCore create(Class activityInterface) {
		return create(BridgeCoreProviderKey.POS, activityInterface);
	}

	/**
	 * @param providerKey the key of the registered provider
	 * @return the BridgeCore implementation
	 */
	public static BridgeCore create(BridgeCoreProviderKey providerKey) {
		return create(providerKey, null, null);
	}
	
	/**
	 * @param providerKey the key of the registered provider
	 * @param activityInterface the activity interface passed to the BridgeCore
	 * @return the BridgeCore implementation
	 */
	public static BridgeCore create(BridgeCoreProviderKey providerKey, Class activityInterface) {
		return create(providerKey, activityInterface, null);
	}

	/**
	 * @param providerKey the key of the registered provider
	 * @param listeners the listeners passed to the BridgeCore
	 * @return the BridgeCore implementation
	 */
	public static BridgeCore create(BridgeCoreProviderKey providerKey, List listeners) {
		return create(providerKey, null, listeners);
	}
	
	/**
	 * Creates a BridgeCore and keeps it in the loaded instances, except for the SERVER key.
	 *
	 * @param providerKey the key of the registered provider
	 * @param activityInterface the activity interface passed to the BridgeCore
	 * @param listeners the listeners passed to the BridgeCore
	 * @return the BridgeCore implementation
	 */
	public static BridgeCore create(BridgeCoreProviderKey providerKey, Class activityInterface, List listeners) {
		// An unregistered key throws the 1029 error from getProvider before anything is created.
		BridgeCore bridgeCore = getProvider(providerKey).create(providerKey, activityInterface, listeners);
		// SERVER cores are not added to the loaded instances, so getBridgeCores never lists them.
		if(!BridgeCoreProviderKey.SERVER.equals(providerKey))
			getInstance().instances.add(bridgeCore);
		return bridgeCore;	
	}
	
	/**
	 * Creates a BridgeCore without keeping it in the loaded instances.
	 *
	 * @param providerKey the key of the registered provider
	 * @param activityInterface the activity interface passed to the BridgeCore
	 * @param listeners the listeners passed to the BridgeCore
	 * @return the BridgeCore implementation
	 */
	public static BridgeCore createWithOutSaveInstance(BridgeCoreProviderKey providerKey, Class activityInterface, List listeners) {
		// Same as create but the result never enters the loaded instances list.
		return getProvider(providerKey).create(providerKey, activityInterface, listeners);
	}	

	/**
	 * Register a BridgeCoreProvider as the default BridgeCoreProvider.
	 *
	 * @param providerClass the provider class that will be registered
	 */
	public static void register(Class providerClass) {
		register(BridgeCoreProviderKey.POS, providerClass);
	}

	/**
	 * Register a BridgeCoreProvider with an associated key
	 *
	 * @param providerKey the key associated with this provider
	 * @param providerClass the provider class that will be associated with the key
	 */
	public static void register(BridgeCoreProviderKey providerKey, Class providerClass) {

		// A key can be bound only once; re-registering throws 1030 until unregister removes it.
		if (getInstance().providers.containsKey(providerKey)) {
			throw BcExceptionFactory.create(1030)
				.arg(providerKey.toString());
		}

		// The provider class needs an accessible no-argument constructor; any failure to
		// instantiate or cast is rethrown as error 1015.
		try {
			BridgeCoreProvider provider = (BridgeCoreProvider) providerClass.newInstance();
			getInstance().providers.put(providerKey, provider);
		} catch (Exception e) {
			throw BcExceptionFactory.create(1015, e)
				.arg(providerClass);
		}
	}
	
	
	/**
	 * Lets the provider drop its cached configuration before the key is removed; an unknown key
	 * throws 1029.
	 */
	public static void unregister(BridgeCoreProviderKey providerKey) {
		getProvider(providerKey).destroy(providerKey);
		getInstance().providers.remove(providerKey);		
	}

	/**
	 * @param providerKey the key of the registered provider
	 * @return the provider registered with the key
	 */
	private static BridgeCoreProvider getProvider(BridgeCoreProviderKey providerKey) {

		// Null means no provider for the key, so it is reported rather than returned.
		if (getInstance().providers.get(providerKey) == null) {
			throw BcExceptionFactory.create(1029)
				.arg(providerKey.toString());
		}
		return (BridgeCoreProvider) getInstance().providers.get(providerKey);
	}
	
	/**
	 * Returns the live list, not a copy; callers see later additions.
	 */
	public List getBridgeCores() {
		return instances;
	}

}
