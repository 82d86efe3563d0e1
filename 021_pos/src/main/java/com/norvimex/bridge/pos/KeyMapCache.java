/*
 * Keeps one key map for the whole process, loaded lazily from the ConfigurationService of the
 * BridgeCore given to init. init must run before getKeyMap, or getKeyMap throws; after a
 * successful load, later calls return the stored map without asking the service again.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.bcore.business.services.configuration.ConfigurationService;
import com.norvimex.bridge.bcore.core.BridgeCore;

import java.util.Map;

import org.apache.log4j.Logger;

public class KeyMapCache
{
	public static Logger logger=Logger.getLogger(KeyMapCache.class);
	protected static BridgeCore bc=null;
	
	protected static Map keyMap=null;
	
	public static Map getKeyMap()
	{
		if(bc == null)
		{
			throw new RuntimeException("KeyMapCache Requiere init");
		}
		// If the service is missing or the load fails, keyMap stays null and is returned as null,
		// and the next call tries again.
		if(keyMap==null)
		{
			ConfigurationService svc = 
				(ConfigurationService)bc.getService(ConfigurationService.class);
			if(svc!=null)
			{
				try
				{
					// Store and terminal codes come from system properties and are empty strings
					// when unset.
					keyMap=svc.getKeyMap("",System.getProperty("storeCode",""),System.getProperty("terminalCode",""));
				}
				catch(Exception ex)
				{
					logger.error("Error KeyMapCache:"+ex,ex);
				}
			}
		}
		
		return keyMap;
	}
	
	public static void init(BridgeCore bridgeCore)
	{
		bc=bridgeCore;
	}
}
