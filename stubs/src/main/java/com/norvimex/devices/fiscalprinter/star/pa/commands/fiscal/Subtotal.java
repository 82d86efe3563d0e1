// Stand-in for the Star driver command Subtotal: prints the subtotal of the document.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class Subtotal extends StarCommand {

    public Subtotal() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.printSubtotal();
        return new StarResponse();
    }
}
