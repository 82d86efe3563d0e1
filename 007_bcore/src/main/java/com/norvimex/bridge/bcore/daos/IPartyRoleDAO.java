package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.party.PartyRole;

/**
 * Data access for party roles, looked up by name.
 */
public interface IPartyRoleDAO extends IBridgeDAO {

	/**
	 * Method for find entity by name
	 * 
	 * @param name
	 *            - Entity name
	 * @return Entity
	 */
	public PartyRole findByName(String name);

}
