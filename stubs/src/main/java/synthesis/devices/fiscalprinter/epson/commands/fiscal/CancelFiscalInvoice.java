// Stand-in for the Epson driver command CancelFiscalInvoice: cancels the invoice in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class CancelFiscalInvoice extends EpsonCommand {

    public CancelFiscalInvoice() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new CancelFiscalDocumentResponse(printer.cancelDocument());
    }
}
