package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service contract for bulk create-or-update of item usage types, one record at a time.
 */
public interface ItemUsageTypeService extends Service {
     /**
     * Creates or Updates a list of item usage types
     *
     * @param itemUsageTypeList      List of Item Usage Type.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList itemUsageTypeList) throws Exception;
}
