// Stand-in for the Hasar driver command Subtotal: reads (and prints if asked) the subtotal of the receipt.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;

public class Subtotal extends HasarCommand {

    public Subtotal(boolean print) {
        super(new Object[] {Boolean.valueOf(print)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (((Boolean) field(0)).booleanValue()) {
            printer.printSubtotal();
        }
        return new SubtotalResponse(printer.getTotal(), printer.getVat(), printer.getInternalTaxes(), printer.getPaid());
    }
}
