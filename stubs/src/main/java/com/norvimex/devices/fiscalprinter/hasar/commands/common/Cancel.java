// Stand-in for the Hasar driver command Cancel: cancels the document in course.
package com.norvimex.devices.fiscalprinter.hasar.commands.common;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class Cancel extends HasarCommand {

    public Cancel() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (printer.isDocumentOpen()) {
            printer.cancelDocument();
        }
        return new HasarResponse();
    }
}
