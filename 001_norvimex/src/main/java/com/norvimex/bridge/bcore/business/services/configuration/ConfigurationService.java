/*
 * Declares a lookup that returns a key map for a model, store and terminal.
 */
package com.norvimex.bridge.bcore.business.services.configuration;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Map;

public interface ConfigurationService extends Service {
	Map getKeyMap (String model, String storeCode, String terminalCode);
}
