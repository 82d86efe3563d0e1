// Stand-in for the Star driver command VoidDocument: voids the document in course.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class VoidDocument extends StarCommand {

    public VoidDocument() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.cancelDocument();
        return new StarResponse();
    }
}
