// Stand-in for the Star driver command ZReportByDate: prints the Z reports between two dates ("A" detailed, "S" summary).
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class ZReportByDate extends StarCommand {

    public ZReportByDate(String mode, String format, Date from, Date to) {
        super(new Object[] {mode, format, from, to});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.printAuditReport(0, 0, (Date) field(2), (Date) field(3), "A".equals(get(1)));
        return new StarResponse();
    }
}
