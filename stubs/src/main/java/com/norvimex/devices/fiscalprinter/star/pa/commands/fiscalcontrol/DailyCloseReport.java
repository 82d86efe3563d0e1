// Stand-in for the Star driver command DailyCloseReport: reads ("U") or prints ("I") the X or Z report.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;

public class DailyCloseReport extends StarCommand {

    public DailyCloseReport(String mode, String reportType) {
        super(new Object[] {mode, reportType});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        FiscalPrinterSimulator.Totals totals = printer.getDayTotals();
        int number = printer.getLastZ() + 1;
        if ("I".equals(get(0))) {
            FiscalPrinterSimulator.ZReport report = printer.dailyClose("Z".equals(get(1)));
            totals = report.totals;
            number = report.number;
        }
        BigDecimal[] rates = getTaxRates();
        return new DailyCloseReportResponse(number, printer.getLastBCTypeInvoice(), printer.getLastNonFiscal(),
                printer.getLastBCTypeCreditNote(), 0, totals.sales, totals.creditNotes, totals.getVat(BigDecimal.ZERO),
                totals.getVat(rates[0]), totals.getVat(rates[1]), totals.getVat(rates[2]));
    }
}
