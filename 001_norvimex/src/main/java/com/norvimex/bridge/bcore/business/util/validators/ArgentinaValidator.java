package com.norvimex.bridge.bcore.business.util.validators;

import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;

import org.apache.commons.lang.StringUtils;

public class ArgentinaValidator implements TaxNumberValidator {

    // IVA numbers must be valid CUITs, IB numbers must be numeric; other tax types are accepted as is.
    public boolean validateTaxNumber(String taxType, String number) {
        // Constant-first equals so a null taxType falls through to accept instead of throwing.
        if ("IVA".equals(taxType)) {
            return AlgorithmsUtils.isValidCUITNumber(number); 
        } else if ("IB".equals(taxType)) {
            // Blank or null IB numbers are rejected; isNumeric alone would accept an empty string.
            return StringUtils.isNotBlank(number) && StringUtils.isNumeric(number);
        }
        return true;
    }
}
