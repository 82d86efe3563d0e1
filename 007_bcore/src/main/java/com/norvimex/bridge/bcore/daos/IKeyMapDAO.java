/*
 * Returns a Map for a key map name and key name, and does not extend IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import java.util.Map;

public interface IKeyMapDAO 
{
	public Map getKeyMap(String keyMapName, String keyName);
		
}
