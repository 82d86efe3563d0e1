// Stand-in for the Epson driver command DailyCloseByNumber: prints the audit report of a range of daily closes.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class DailyCloseByNumber extends EpsonCommand {

    public DailyCloseByNumber(int from, int to) {
        super(new Object[] {new Integer(from), new Integer(to)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.printAuditReport(((Integer) field(0)).intValue(), ((Integer) field(1)).intValue(), null, null, true);
        return new EpsonResponse();
    }
}
