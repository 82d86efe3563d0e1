// Stand-in for the Epson driver command XReport: prints the X report.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class XReport extends EpsonCommand {

    public XReport() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new ReportResponse(printer.dailyClose(false).number);
    }
}
