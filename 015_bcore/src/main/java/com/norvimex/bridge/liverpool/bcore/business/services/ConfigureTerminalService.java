package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Configure values on the terminal like timeout, close session on timeout, trial for configure,
 * trial for login, serverEPtoEPHost, serverEPtoEPPort, serverEPtoEPTimeout,
 * checkImage, serverIPToOMS, serverOMSPort, printerDevice, accessModeEncrypted
 */
public interface ConfigureTerminalService extends Service {

	/**
	 * Configures the terminal
     *
	 * @param sessionId  identifier of the terminal
	 * @param storeId    identifier of the store
	 * @param forceConfiguration whether the configuration is forced
     */
	void configureTerminal(String sessionId, String storeId, Boolean forceConfiguration);

}
