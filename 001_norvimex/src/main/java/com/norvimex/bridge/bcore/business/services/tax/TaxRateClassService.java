package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service contract for bulk create-or-update of tax rate classes, one record at a time.
 */
public interface TaxRateClassService extends Service {
    /**
     * Creates or Updates a list of Tax Rate Class
     *
     * @param taxRateClassList      List of tax rate class.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList taxRateClassList) throws Exception;
}
