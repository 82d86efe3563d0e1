package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service contract for bulk create-or-update of tax rate rules, one record at a time.
 */
public interface TaxRateRuleService extends Service {
    /**
     * Creates or Updates a list of Tax Rate Rule
     *
     * @param taxRateRuleList      List of tax rate rules.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList taxRateRuleList)throws Exception;
}
