package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Service contract for tax group rules, with bulk create-or-update and lookup of the rules for one
 * tax code.
 */
public interface TaxGroupRuleService extends Service {

    /**
     * Creates or Updates a list of tax group rule for tax code
     *
     * @param taxGroupRuleList      List of tax group rules.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList taxGroupRuleList) throws Exception;

    /**
     * Request all tax group rules for tax code
     *
     * @param taxCode      Unique tax code
     * @return All tax group rules
     */
    public List findAllByTaxCode(String taxCode);
}
