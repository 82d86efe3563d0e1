package com.norvimex.bridge.bcore.daos;

/**
 * Data access for linked items (kits); a link is keyed by the pair of item code and linked item
 * code.
 */
public interface ILinkedItemDAO extends IBridgeDAO {

	/**
	 * Find linked item by primary key
	 * 
	 * @param itemCode
	 *            - Entity itemCode
	 * @param linkedItemCode
	 *            - Entity linkedItemCode
	 * @return Entity
	 */
	public Object findByPrimaryKey(String itemCode, String linkedItemCode);

	/**
	 * Find item by linkedItemCode
	 * 
	 * @param linkedItemCode
	 *            - Entity code
	 * @return Entity
	 */
	public Object findAllKitsByLinkedItemCode(String linkedItemCode);

}
