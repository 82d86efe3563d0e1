/*
 * Declares one batch createOrUpdate operation for suppliers, taking an untyped ArrayList and
 * extending Service.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface SupplierService extends Service {
	
	public void createOrUpdate(ArrayList supplierList) throws Exception;
}
