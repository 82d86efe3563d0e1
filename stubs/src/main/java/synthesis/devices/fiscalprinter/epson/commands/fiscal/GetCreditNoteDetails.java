// Stand-in for the Epson driver command GetCreditNoteDetails: reads the number of the credit note in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class GetCreditNoteDetails extends EpsonCommand {

    public GetCreditNoteDetails() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int number = printer.isDocumentOpen() ? printer.getDocumentNumber()
                : printer.nextNumber(FiscalPrinterSimulator.CREDIT_NOTE, false);
        return new GetFiscalDocumentDetailsResponse(number);
    }
}
