// Stand-in for the Epson driver command DailyCloseByDate: prints the audit report of the daily closes between two dates.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class DailyCloseByDate extends EpsonCommand {

    public DailyCloseByDate(Date from, Date to) {
        super(new Object[] {from, to});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.printAuditReport(0, 0, (Date) field(0), (Date) field(1), true);
        return new EpsonResponse();
    }
}
