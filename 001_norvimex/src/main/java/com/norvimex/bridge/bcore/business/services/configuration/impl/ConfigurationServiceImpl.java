/*
 * Returns the key map by getting a key map DAO from DaoFactory on each call and passing the store
 * and terminal codes to it.
 */
package com.norvimex.bridge.bcore.business.services.configuration.impl;

import com.norvimex.bridge.bcore.business.services.configuration.ConfigurationService;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IKeyMapDAO;

import java.util.Map;

public class ConfigurationServiceImpl implements ConfigurationService {

	public Map getKeyMap(String model, String storeCode, String terminalCode) {		
		IKeyMapDAO keyMapDAO = (IKeyMapDAO) DaoFactory.create(IKeyMapDAO.class);
		
		return keyMapDAO.getKeyMap( storeCode, terminalCode);		
	}

}
