/*
 * Looks up a Bank by its Integer code, beyond IBridgeDAO's id lookup.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Bank;

public interface IBankDAO extends IBridgeDAO {
	
	public Bank getBankByCode(Integer code);
	
}
