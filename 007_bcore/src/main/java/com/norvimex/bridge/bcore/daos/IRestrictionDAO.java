/*
 * Finds one Restriction by its type and by a related item association name and value.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Restriction;

public interface IRestrictionDAO {
	
	 public Restriction findRestrictionsFor(String restrictionType, String relatedItemAssociation, String relatedItemAssociationValue);
	
}
