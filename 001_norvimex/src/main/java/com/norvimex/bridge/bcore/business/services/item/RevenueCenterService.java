/*
 * Declares one batch createOrUpdate operation for revenue centers, taking an untyped ArrayList, on
 * Service.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface RevenueCenterService extends Service {
	
	public void createOrUpdate(ArrayList revenueCenterList) throws Exception;
}
