// Stand-in for the Star driver response TaxRateStatusResponse: the three tax rates programmed.
package com.norvimex.devices.fiscalprinter.star.pa.commands.control;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class TaxRateStatusResponse extends StarResponse {

    private final BigDecimal tax1Rate;
    private final BigDecimal tax2Rate;
    private final BigDecimal tax3Rate;

    public TaxRateStatusResponse(BigDecimal tax1Rate, BigDecimal tax2Rate, BigDecimal tax3Rate) {
        this.tax1Rate = tax1Rate;
        this.tax2Rate = tax2Rate;
        this.tax3Rate = tax3Rate;
    }

    public BigDecimal getTax1Rate() {
        return tax1Rate;
    }

    public BigDecimal getTax2Rate() {
        return tax2Rate;
    }

    public BigDecimal getTax3Rate() {
        return tax3Rate;
    }
}
