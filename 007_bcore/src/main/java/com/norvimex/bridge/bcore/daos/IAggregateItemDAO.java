/*
 * Resolves the AggregateItem tied to a given Item, adding one lookup to IBridgeDAO.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.AggregateItem;
import com.norvimex.bridge.bcore.entities.Item;

public interface IAggregateItemDAO extends IBridgeDAO {
	public AggregateItem findAggregateItembyItem(Item item);
}
