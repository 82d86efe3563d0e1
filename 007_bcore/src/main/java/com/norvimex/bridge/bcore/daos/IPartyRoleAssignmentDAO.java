package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.party.Party;
import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;

/**
 * Data access for party role assignments; the sequence number is a primitive long, so it cannot be
 * null.
 */
public interface IPartyRoleAssignmentDAO extends IBridgeDAO{
    /**
     * Method for find entity by the sequency number
     * 
     * @param sequencyNumber
     *            - sequency number
     * @return Entity
     */
	public PartyRoleAssignment findPartyRoleAssignmentBySequencyNumber(long sequencyNumber);

	/**
	 * Method for find entity by party
	 * 
	 * @param party
	 *            - Entity Party
	 * @return Entity
	 */
	public PartyRoleAssignment findPartyRoleAssignmentByParty(Party party);
}
