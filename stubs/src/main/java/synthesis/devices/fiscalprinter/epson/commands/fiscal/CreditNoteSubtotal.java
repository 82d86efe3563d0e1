// Stand-in for the Epson driver command CreditNoteSubtotal: reads (and prints if asked) the subtotal of the credit note.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class CreditNoteSubtotal extends EpsonCommand {

    public CreditNoteSubtotal(String firmwareName) {
        this(false, firmwareName);
    }

    public CreditNoteSubtotal(boolean print, String firmwareName) {
        super(new Object[] {Boolean.valueOf(print), firmwareName});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (((Boolean) field(0)).booleanValue()) {
            printer.printSubtotal();
        }
        return FiscalDocumentSubtotalResponse.of(printer);
    }
}
