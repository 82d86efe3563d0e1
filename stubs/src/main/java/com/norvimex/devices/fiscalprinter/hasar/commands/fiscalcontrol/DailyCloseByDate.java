// Stand-in for the Hasar driver command DailyCloseByDate: prints the audit report of the daily closes between two dates.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.AuditReportFlavor;

public class DailyCloseByDate extends HasarCommand {

    public DailyCloseByDate(Date from, Date to, AuditReportFlavor flavor) {
        super(new Object[] {from, to, flavor});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.printAuditReport(0, 0, (Date) field(0), (Date) field(1), field(2) == AuditReportFlavor.DATOS_POR_Z);
        return new HasarResponse();
    }
}
