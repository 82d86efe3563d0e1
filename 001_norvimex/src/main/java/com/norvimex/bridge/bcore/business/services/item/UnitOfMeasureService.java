/*
 * Declares one batch createOrUpdate operation for units of measure, taking an untyped ArrayList,
 * on Service.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface UnitOfMeasureService extends Service {
	
	public void createOrUpdate(ArrayList unitOfMeasureList) throws Exception;
}
