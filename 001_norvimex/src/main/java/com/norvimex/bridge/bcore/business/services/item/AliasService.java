/*
 * Declares one batch operation that creates or updates barcode aliases from a raw ArrayList, on
 * top of Service.
 */
package com.norvimex.bridge.bcore.business.services.item;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

public interface AliasService extends Service {

	public void createOrUpdate(ArrayList aliasList) throws Exception;
}
