// Stand-in for the Epson driver command FiscalInvoiceSubtotal: reads (and prints if asked) the subtotal of the invoice.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class FiscalInvoiceSubtotal extends EpsonCommand {

    public FiscalInvoiceSubtotal(String firmwareName) {
        this(false, firmwareName);
    }

    public FiscalInvoiceSubtotal(boolean print, String firmwareName) {
        super(new Object[] {Boolean.valueOf(print), firmwareName});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (((Boolean) field(0)).booleanValue()) {
            printer.printSubtotal();
        }
        return FiscalDocumentSubtotalResponse.of(printer);
    }
}
