package com.norvimex.bridge.bcore.business.remote;

import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Seviecios remotos. Administra proveedores de servicios remotos.
 */
public class RemoteServices {
	
	/** Unica instancia. */
	private static RemoteServices instance = null;
	
	/** Proveedores regitrados. */
	private Map providers = null;

	/**
	 * Crea un nuevo objeto Servicios remotos.
	 */
	protected RemoteServices() {
		// Keyed by RemoteServiceProviderKey instances; each key may hold at most one provider.
		this.providers = new HashMap();
	}

	/**
	 * Obtiene a unica instancia.
	 * @return Unica instancia.
	 */
	private static synchronized RemoteServices getInstance() {
		if (RemoteServices.instance == null) {
			RemoteServices.instance = new RemoteServices();
		}
		
		return RemoteServices.instance;
	}

	/**
	 * Obtiene el proveedor de servicios asociado a la clave.
	 * @param key Clave.
	 * @return Proveedor de servicios remotos asociado a la clave.
	 */
	public static IRemoteServicesProvider getProvider(RemoteServiceProviderKey key) {
		// Throws instead of returning null, so callers never get an unregistered provider.
		if (getInstance().providers.get(key) == null) {
			throw BcExceptionFactory.create(1037).arg(key.toString());
		}
		
		return (IRemoteServicesProvider) getInstance().providers.get(key);
	}
	
	/**
	 * Registra el proveedor de servicios con la clave indicada.
	 * @param key Clave.
	 * @param provider Proveedor de servicios remotos.
	 */
	public static void register(RemoteServiceProviderKey key, IRemoteServicesProvider provider) {
		// A second register call with the same key throws; call unregister first to replace a
		// provider.
		if (getInstance().providers.containsKey(key)) {
			throw BcExceptionFactory.create(1038).arg(key.toString());
		}
		
		getInstance().providers.put(key, provider);
	}

	/**
	 * Desregistra el proveedor de servicios con la clave indicada.
	 * @param key Clave.
	 */
	public static void unregister(RemoteServiceProviderKey key) {
		// Removing an unknown key is a no-op.
		getInstance().providers.remove(key);
	}
	
	/**
	 * Recarga la factoria, por ejemplo al cargar una nueva configuracion.
	 */
	public static synchronized void reload() {
		// Drops every registered provider, so all of them must be registered again after a reload.
		RemoteServices.instance = null;
		getInstance(); // Fuerza la recarga
	}

}
