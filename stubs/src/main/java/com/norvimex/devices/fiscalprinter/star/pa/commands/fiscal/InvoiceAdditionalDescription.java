// Stand-in for the Star driver command InvoiceAdditionalDescription: prints a description line in the invoice.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class InvoiceAdditionalDescription extends StarCommand {

    public InvoiceAdditionalDescription(String text) {
        super(new Object[] {text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(get(0));
        return new StarResponse();
    }
}
