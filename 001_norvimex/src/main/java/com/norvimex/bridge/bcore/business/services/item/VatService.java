/*
 * Declares one batch createOrUpdate operation for VAT records, taking an untyped ArrayList and
 * extending Service.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface VatService extends Service {
	
	public void createOrUpdate(ArrayList vatList) throws Exception;
}
