// Stand-in for the Star driver command DocumentData: gives a data line (customer, reference, internal numbers) of the next document.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class DocumentData extends StarCommand {

    public DocumentData(String field, String value) {
        super(new Object[] {field, value});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, get(1));
        return new StarResponse();
    }
}
