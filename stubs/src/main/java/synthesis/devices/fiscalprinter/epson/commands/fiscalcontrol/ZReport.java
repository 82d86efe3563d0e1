// Stand-in for the Epson driver command ZReport: prints the Z report, closing the fiscal day.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class ZReport extends EpsonCommand {

    public ZReport() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new ReportResponse(printer.dailyClose(true).number);
    }
}
