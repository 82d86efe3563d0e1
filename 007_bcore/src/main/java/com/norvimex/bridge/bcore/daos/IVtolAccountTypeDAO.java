/*
 * Declares two VtolAccountType lookups, each by an Integer id, without extending IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.configuration.VtolAccountType;

public interface IVtolAccountTypeDAO {
	public VtolAccountType getAccountTypeByVtolId(final Integer id);
	public VtolAccountType getAccountTypeById(final Integer id);	
}
