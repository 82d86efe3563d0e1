package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service contract for bulk create-or-update of store tax categories, one record at a time.
 */
public interface StoreTaxCategoryService extends Service {
     /**
     * Creates or Updates a list of store tax categories
     *
     * @param storeTaxCategoryList      List of store tax categories.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList storeTaxCategoryList) throws Exception;
}
