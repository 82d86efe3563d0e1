/*
 * Declares one batch createOrUpdate operation for item inventory states, taking an untyped
 * ArrayList, on Service.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface ItemInventoryStateService extends Service {
	
	public void createOrUpdate(ArrayList itemInventoryStateList) throws Exception;
}
