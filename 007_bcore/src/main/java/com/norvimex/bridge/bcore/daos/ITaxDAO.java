/*
 * Declares lookups for the tax entity family, with one code-based finder each for types,
 * jurisdictions, categories, usage types, rules, rate classes and authorities, each returning a
 * single entity. It also declares bulk queries and a sequence number source. The jurisdiction tax
 * type finder is overloaded, so a caller can resolve it from numeric ids or from String codes.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.party.taxes.ItemTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.StoreTaxCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxAuthority;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxGroupRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxIntendedUsageType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdiction;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionTaxTypeCategory;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxJurisdictionType;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateClass;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxRateRule;
import com.norvimex.bridge.bcore.entities.party.taxes.TaxType;

import java.util.Collection;
import java.util.Set;

public interface ITaxDAO extends IBridgeDAO {

    TaxType findTaxTypeByCode(String code);

    TaxJurisdictionTaxTypeCategory findTaxJurisdictionTaxTypeCategoryByCode(String code);

    TaxJurisdiction findTaxJurisdictionByCode(String code);

    StoreTaxCategory findStoreTaxCategoryByCode(String code);

    ItemTaxCategory findItemTaxCategoryByCode(String code);

    TaxIntendedUsageType findTaxIntendedUsageTypeByCode(String code);

    TaxGroupRule findTaxGroupRuleByCode(String code);

    TaxRateClass findTaxRateClassByCode(String code);

    TaxRateRule findTaxRateRuleByCode(String code);

    /**
     * Takes the jurisdiction, tax type and tax category ids in that order, all as boxed Integers.
     */
    TaxJurisdictionTaxType findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(Integer taxJurisdictionId, Integer taxTypeId, Integer taxCategoryId);

    /**
     * Same lookup by codes, in the same jurisdiction, type and category order as the Integer
     * overload.
     */
    TaxJurisdictionTaxType findTaxJurisdictionTaxTypeByTaxJurisdictionAndTaxTypeAndTaxCategory(String taxJurisdictionCode, String taxTypeCode, String taxCategoryCode);

    TaxJurisdictionType findTaxJurisdictionTypeByCode(String code);

    TaxAuthority findTaxAuthorityByCode(String code);

    /**
     * Returns a raw Set, so the result holds no duplicates but callers must cast its elements.
     */
    Set findAllTaxCategoriesByTaxCode(String code);

    Collection findAllTaxGroupRulesByTaxCode(String code);
    
    Collection findAllItemTaxCategory();

    Integer getNextSequenceNumber();
}
