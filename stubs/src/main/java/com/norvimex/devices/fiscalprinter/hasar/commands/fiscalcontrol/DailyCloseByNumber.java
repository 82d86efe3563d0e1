// Stand-in for the Hasar driver command DailyCloseByNumber: prints the audit report of a range of daily closes.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.AuditReportFlavor;

public class DailyCloseByNumber extends HasarCommand {

    public DailyCloseByNumber(int from, int to, AuditReportFlavor flavor) {
        super(new Object[] {new Integer(from), new Integer(to), flavor});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.printAuditReport(((Integer) field(0)).intValue(), ((Integer) field(1)).intValue(), null, null,
                field(2) == AuditReportFlavor.DATOS_POR_Z);
        return new HasarResponse();
    }
}
