package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.ServiceItem;

/**
 * Data access for service items, looked up by code, by related item, or by item and item type.
 */
public interface IServiceItemDAO extends IBridgeDAO {

	/**
	 * Method for find entity by code
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public ServiceItem findByCode(String code);

	/**
	 * Method for find service item by item
	 * 
	 * @param item
	 *            - Entity Item
	 * @return Entity
	 */
	public ServiceItem findByItemRelated(Item item);

	/**
	 * Method for find service item by item and itemType
	 * 
	 * @param item
	 *            - Entity Item
	 * @param itemType
	 *            - Entity ItemType
	 * @return Entity
	 */
	public ServiceItem findByItemAndItemType(Item item, ItemType itemType);

}
