// Stand-in for the Epson driver command FiscalTicketSubtotal: reads (and prints if asked) the subtotal of the ticket.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class FiscalTicketSubtotal extends EpsonCommand {

    public FiscalTicketSubtotal() {
        this(false);
    }

    public FiscalTicketSubtotal(boolean print) {
        super(new Object[] {Boolean.valueOf(print)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (((Boolean) field(0)).booleanValue()) {
            printer.printSubtotal();
        }
        return FiscalDocumentSubtotalResponse.of(printer);
    }
}
