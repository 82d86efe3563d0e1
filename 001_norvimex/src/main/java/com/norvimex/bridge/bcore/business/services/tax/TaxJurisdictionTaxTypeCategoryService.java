package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Service contract for tax jurisdiction tax type categories, with bulk create-or-update and lookup
 * of the categories for one tax code.
 */
public interface TaxJurisdictionTaxTypeCategoryService extends Service {
    /**
     * Creates or Updates a list of tax Jurisdiction tax type categories
     *
     * @param taxJurisdictionTaxTypeCategoryList      List of tax Jurisdiction tax type categories.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList taxJurisdictionTaxTypeCategoryList) throws Exception;

    /**
     * Request all tax categories for tax code
     *
     * @param taxCode      Unique tax code
     * @return All tax categories
     */
    List findAllCategoriesByTaxCode(String taxCode);
}
