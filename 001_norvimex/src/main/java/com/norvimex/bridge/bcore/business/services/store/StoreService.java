package com.norvimex.bridge.bcore.business.services.store;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Store Service
 *
 */
public interface StoreService extends Service
{
    /**
     * Create or update the stores.
     * 
     * @param storesList
     * @throws Exception
     */
    public void createOrUpdate(ArrayList storesList) throws Exception;

    /**
     * Close the given stores.
     * @param storeList
     * @throws Exception
     */
    public void close(String storeList) throws Exception;
}
