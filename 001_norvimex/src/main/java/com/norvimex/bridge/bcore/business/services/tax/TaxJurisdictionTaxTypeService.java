package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service contract for bulk create-or-update of tax jurisdiction tax types, one record at a time.
 */
public interface TaxJurisdictionTaxTypeService extends Service {
    /**
     * Creates or Updates a list of Tax Jurisdiction tax types
     *
     * @param taxJurisdictionTaxTypeList      List of tax jurisdiction tax types.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList taxJurisdictionTaxTypeList) throws Exception;
}
