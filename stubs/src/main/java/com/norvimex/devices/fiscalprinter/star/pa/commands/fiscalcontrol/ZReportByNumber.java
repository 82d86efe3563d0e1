// Stand-in for the Star driver command ZReportByNumber: prints a range of Z reports ("A" detailed, "S" summary).
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class ZReportByNumber extends StarCommand {

    public ZReportByNumber(String mode, String format, int from, int to) {
        super(new Object[] {mode, format, new Integer(from), new Integer(to)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.printAuditReport(((Integer) field(2)).intValue(), ((Integer) field(3)).intValue(), null, null, "A".equals(get(1)));
        return new StarResponse();
    }
}
