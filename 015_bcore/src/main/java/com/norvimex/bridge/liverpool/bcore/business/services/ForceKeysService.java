package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.ForceKeysData;

import java.util.Map;

/**
 * Force the download of the key "Master and Session" in the server
 */
public interface ForceKeysService extends Service {

	/**
	 * Force to download the Session Key
	 *
	 * @param sessionId identifier of the terminal
	 * @param sessionKey the sessionKey for this terminal
	 */
	ForceKeysData sendForceKeysMessage(String sessionId, String sessionKey);

	/**
	 * Force to download the Master Key
	 *
	 * @param sessionId identifier of the terminal
	 * @param masterKey the masterKey
	 * @param checkValue the checkValue for masterKey
	 */
	ForceKeysData sendForceKeysMessage(String sessionId, String masterKey, String checkValue);

	/**
	 *
	 * @param sessionId identifier of the terminal
	 * @param parameters PIN block format for keys managed by the system (format = 0 ISO 9564-1 format)
	 * @return {@link ForceKeysData}
     */
	ForceKeysData sendForceKeysLiverpoolMessage(String sessionId, Map parameters);



}
