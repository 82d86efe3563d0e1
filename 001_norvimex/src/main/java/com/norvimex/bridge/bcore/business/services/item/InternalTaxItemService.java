/*
 * Declares one batch createOrUpdate operation for internal tax item records, taking an untyped
 * ArrayList, on Service.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface InternalTaxItemService extends Service {
	
	public void createOrUpdate(ArrayList internalTaxItemList) throws Exception;
}
