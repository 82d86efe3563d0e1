// Stand-in for the Epson driver command GetFiscalInvoiceDetails: reads the number of the invoice in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class GetFiscalInvoiceDetails extends EpsonCommand {

    public GetFiscalInvoiceDetails() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int number = printer.isDocumentOpen() ? printer.getDocumentNumber()
                : printer.nextNumber(FiscalPrinterSimulator.INVOICE, false);
        return new GetFiscalDocumentDetailsResponse(number);
    }
}
