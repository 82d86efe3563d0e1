package com.norvimex.bridge.bcore.daos;

/**
 * Data access for related items, keyed by item code, related item code and association code.
 */
public interface IRelatedItemDAO extends IBridgeDAO {
	
	/**
	 * Find related item by primary key
	 * 
	 * @param itemCode
	 *            - Entity itemCode
	 * @param relatedItemCode
	 *            - Entity relatedItemCode
	 * @param relatedItemAssociationCode
	 *            - Entity relatedItemAssociationCode
	 * @return Entity
	 */
	public Object findByPrimaryKey(String itemCode, String relatedItemCode, String relatedItemAssociationCode);
	
	/**
	 * Find item by relatedItem code
	 * 
	 * @param relatedItemCode
	 *            - Entity code
	 * @return Entity
	 */
	public Object findRelatedItemAssociation(String relatedItemCode);

}
