/*
 * Pairs a tax jurisdiction code with a tax type code and a category code for that pairing. All
 * three are plain strings with matching accessors and no checks.
 */
package com.norvimex.bridge.bcore.business.representations;

public class TaxJurisdictionTaxTypeData {

    /**
     * Referenced by code string only. The class holds no TaxJurisdictionData object and does not
     * check that the code exists.
     */
    private String taxJurisdictionCode;

    private String taxTypeCode;

    private String taxJurisdictionTaxTypeCategoryCode;

    public String getTaxJurisdictionCode() {
        return taxJurisdictionCode;
    }

    public void setTaxJurisdictionCode( String taxJurisdictionCode ) {
        this.taxJurisdictionCode = taxJurisdictionCode;
    }

    public String getTaxTypeCode() {
        return taxTypeCode;
    }

    public void setTaxTypeCode( String taxTypeCode ) {
        this.taxTypeCode = taxTypeCode;
    }

    public String getTaxJurisdictionTaxTypeCategoryCode() {
        return taxJurisdictionTaxTypeCategoryCode;
    }

    public void setTaxJurisdictionTaxTypeCategoryCode( String taxJurisdictionTaxTypeCategoryCode ) {
        this.taxJurisdictionTaxTypeCategoryCode = taxJurisdictionTaxTypeCategoryCode;
    }

}
