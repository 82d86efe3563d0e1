package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;

import java.util.Collection;

/**
 * Data access for related item associations; one association is identified by item, related item
 * and association type.
 */
public interface IRelatedItemAssociationDAO extends IBridgeDAO {
	
	/**
	 * Method for select all related items associations
	 * 
	 * @return a collection of RelatedItemAssociation
	 */
	public Collection findAll();
	/**
	 * Method for find entity by code
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public Object findByCode(String code);
	
	/**
	 * Method for find entity by item, related item and association type
	 * 
	 * @param item
	 *            - Entity Item
	 * @param relatedItem
	 *            - Entity Related Item
	 * @param associationType
	 *            - Entity Association Type
	 * @return Entity
	 */
	public Object findByItemAndRelateItemAndAssociationType(Item item, Item relatedItem, ItemAssociationType associationType);
	
}
