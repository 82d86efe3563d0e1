// Stand-in for the Hasar driver command DailyClose: prints the X or Z daily close.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.constants.DailyCloseType;

public class DailyClose extends HasarCommand {

    public DailyClose(DailyCloseType type) {
        super(new Object[] {type});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        FiscalPrinterSimulator.ZReport report = printer.dailyClose(field(0) == DailyCloseType.Z);
        FiscalPrinterSimulator.Totals t = report.totals;
        return new DailyCloseResponse(report.number, t.sales, t.vat, t.internalTaxes, printer.getLastBCTypeInvoice(),
                t.fiscalDocs, t.nonFiscalDocs + t.dnfhDocs, t.cancelledATypeDocs + t.cancelledBCTypeDocs);
    }
}
