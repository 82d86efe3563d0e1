package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service contract for bulk create-or-update of tax jurisdictions, one record at a time.
 */
public interface TaxJurisdictionService extends Service {
    /**
     * Creates or Updates a list of Tax Jurisdictions
     *
     * @param taxJurisdictionList      List of tax jurisdictions.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList taxJurisdictionList) throws Exception;
}
