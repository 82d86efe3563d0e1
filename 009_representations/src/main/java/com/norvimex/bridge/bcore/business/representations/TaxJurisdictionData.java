/*
 * Holds a tax jurisdiction's code, type code, authority code and name as four independent strings
 * with plain accessors. None of them is validated or derived from the others.
 */
package com.norvimex.bridge.bcore.business.representations;

public class TaxJurisdictionData {

    private String code;

    private String taxJurisdictionTypeCode;

    /**
     * The field and its accessors share this exact spelling. Renaming any of them changes the bean
     * property name and breaks callers of getTaxAutorithyCode and setTaxAutorithyCode.
     */
    private String taxAutorithyCode;

    private String jurisdictionName;

    public String getCode() {
        return code;
    }

    public void setCode( String code ) {
        this.code = code;
    }

    public String getTaxJurisdictionTypeCode() {
        return taxJurisdictionTypeCode;
    }

    public void setTaxJurisdictionTypeCode( String taxJurisdictionTypeCode ) {
        this.taxJurisdictionTypeCode = taxJurisdictionTypeCode;
    }

    public String getTaxAutorithyCode() {
        return taxAutorithyCode;
    }

    public void setTaxAutorithyCode( String taxAutorithyCode ) {
        this.taxAutorithyCode = taxAutorithyCode;
    }

    public String getJurisdictionName() {
        return jurisdictionName;
    }

    public void setJurisdictionName( String jurisdictionName ) {
        this.jurisdictionName = jurisdictionName;
    }

}
