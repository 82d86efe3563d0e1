/*
 * Makes the inherited serialized-options DAO work on the shared CacheLiverpool instance through
 * the overridden getCacheInstance, and lets callers free a terminal by id in that cache.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.ISerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.gsa.SerializedOptionsDAO;
import com.norvimex.bridge.bcore.daos.gsa.providers.Cache;
import com.norvimex.bridge.liverpool.bcore.daos.gsa.providers.CacheLiverpool;

public class SerializedOptionsLiverpoolDAO extends SerializedOptionsDAO implements ISerializedOptionsDAO{
	
	protected Cache getCacheInstance(){
		return CacheLiverpool.getInstance();
	}
	public void freeTerminal(Integer id) {
		getCacheInstance().freeTerminal(id);
	}
}
