/*
 * Adds no methods, so it offers only what IBridgeDAO declares.
 */
package com.norvimex.bridge.bcore.daos;

public interface IPartyDAO extends IBridgeDAO {
	
}
