// Stand-in for the Hasar driver command GetDailyReport: reads a daily close from the fiscal memory.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;

public class GetDailyReport extends HasarCommand {

    public GetDailyReport(int zNumber) {
        super(new Object[] {new Integer(zNumber)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        FiscalPrinterSimulator.ZReport report = printer.getZReport(((Integer) field(0)).intValue());
        if (report == null) {
            return new DailyReportResponse(null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0);
        }
        return new DailyReportResponse(report.closeDate, report.totals.sales, report.totals.vat,
                report.totals.internalTaxes, report.totals.lastTicket);
    }
}
