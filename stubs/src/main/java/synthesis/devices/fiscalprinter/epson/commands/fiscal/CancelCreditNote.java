// Stand-in for the Epson driver command CancelCreditNote: cancels the credit note in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class CancelCreditNote extends EpsonCommand {

    public CancelCreditNote() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new CancelFiscalDocumentResponse(printer.cancelDocument());
    }
}
