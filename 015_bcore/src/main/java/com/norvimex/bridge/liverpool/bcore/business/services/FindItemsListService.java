/*
 * Declares a service contract that returns an item list for a SKU id, a team id and a raw List of
 * department ids.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;

import java.util.List;
import java.util.Map;

/**
 * Like the other services here, it extends the shared Service type.
 */
public interface FindItemsListService extends Service {

	/**
	 * @return result
	 */
	FindItemsListRepresentation findItemsList(String skuId, String teamId, List departmentIds, Map parameters);

}
