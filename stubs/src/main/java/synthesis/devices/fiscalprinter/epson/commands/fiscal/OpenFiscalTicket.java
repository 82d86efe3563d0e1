// Stand-in for the Epson driver command OpenFiscalTicket: opens a fiscal ticket.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class OpenFiscalTicket extends EpsonCommand {

    public OpenFiscalTicket() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.TICKET, false, "TIQUE");
        return new EpsonResponse();
    }
}
