/*
 * Declares retail object lookups: terminals or stores under a parent id, and one store by its
 * code.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.List;

public interface IRetailObjectDAO extends IBridgeDAO {
	
	public List findTerminalByParent(Integer parentId);
	
	public List findStoreByParent(Integer parentId);
	
	public Store findStoreByCode(String code);

}
