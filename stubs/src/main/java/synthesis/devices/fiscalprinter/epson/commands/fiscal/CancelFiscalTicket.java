// Stand-in for the Epson driver command CancelFiscalTicket: cancels the ticket in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class CancelFiscalTicket extends EpsonCommand {

    public CancelFiscalTicket() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new CancelFiscalDocumentResponse(printer.cancelDocument());
    }
}
