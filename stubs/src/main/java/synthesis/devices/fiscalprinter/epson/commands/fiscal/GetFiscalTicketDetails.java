// Stand-in for the Epson driver command GetFiscalTicketDetails: reads the number of the ticket in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class GetFiscalTicketDetails extends EpsonCommand {

    public GetFiscalTicketDetails() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int number = printer.isDocumentOpen() ? printer.getDocumentNumber()
                : printer.nextNumber(FiscalPrinterSimulator.TICKET, false);
        return new GetFiscalDocumentDetailsResponse(number);
    }
}
