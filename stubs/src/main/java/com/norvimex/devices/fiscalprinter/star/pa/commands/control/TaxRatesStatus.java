// Stand-in for the Star driver command TaxRatesStatus: reads the three tax rates programmed.
package com.norvimex.devices.fiscalprinter.star.pa.commands.control;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;

public class TaxRatesStatus extends StarCommand {

    public TaxRatesStatus() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        BigDecimal[] rates = getTaxRates();
        return new TaxRateStatusResponse(rates[0], rates[1], rates[2]);
    }
}
