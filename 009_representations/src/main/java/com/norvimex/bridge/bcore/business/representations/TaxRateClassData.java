/*
 * Holds a tax rate class as a code and a name, with plain getters and setters and no validation of
 * either string.
 */
package com.norvimex.bridge.bcore.business.representations;

public class TaxRateClassData {

    /**
     * Not checked for null, emptiness or duplicates.
     */
    private String taxRateClassCode;

    private String taxRateClassName;

    public String getTaxRateClassCode() {
        return taxRateClassCode;
    }

    public void setTaxRateClassCode( String taxRateClassCode ) {
        this.taxRateClassCode = taxRateClassCode;
    }

    public String getTaxRateClassName() {
        return taxRateClassName;
    }

    public void setTaxRateClassName( String taxRateClassName ) {
        this.taxRateClassName = taxRateClassName;
    }

}
