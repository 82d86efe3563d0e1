package com.norvimex.bridge.liverpool.bcore.business.providers;

import com.norvimex.bridge.bcore.business.providers.BridgeCoreProviderImpl;
import com.norvimex.bridge.bcore.core.config.BridgeCoreConfiguration;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.core.config.util.BridgeCoreProviderKey;

/**
 * Liverpool-specific provider; only the configuration build is overridden, all other behaviour
 * comes from BridgeCoreProviderImpl.
 */
public class BridgeCoreProviderLiverpoolImpl extends BridgeCoreProviderImpl {

	/**
	 * Configura el bridge de acuerdo a la llave <code>BridgeCoreProviderKey</code>:
	 * crea el workflow y le agrega los servicios.
	 * @param key, Llave del proveedor
	 * @return The BridgeConfiguration object
	 */
	@Override
	public BridgeCoreConfiguration createConfiguration(BridgeCoreProviderKey key) {
		BridgeCoreWorkflow tmpWorkFlow;
		BridgeCoreConfiguration tmpConfig = null;
		tmpWorkFlow = createWorkFlow(key);
		// The workflow must exist before addServices, since the services are attached to it; the
		// configuration returned is whatever addServices builds.
		tmpConfig = addServices(key, tmpWorkFlow);
		return tmpConfig;
	}

}
