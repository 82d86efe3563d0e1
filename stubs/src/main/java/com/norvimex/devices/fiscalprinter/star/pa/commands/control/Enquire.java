// Stand-in for the Star driver command Enquire: asks the printer state.
package com.norvimex.devices.fiscalprinter.star.pa.commands.control;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;

public class Enquire extends StarCommand {

    public Enquire() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int kind = printer.getDocumentKind();
        return new EnquireResponse(true, false, printer.isDocumentOpen(),
                kind == FiscalPrinterSimulator.INVOICE || kind == FiscalPrinterSimulator.CREDIT_NOTE);
    }
}
