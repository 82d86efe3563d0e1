// Stand-in for the Hasar driver command Reprint: prints the last document again.
package com.norvimex.devices.fiscalprinter.hasar.commands.common;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class Reprint extends HasarCommand {

    public Reprint() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.reprint(null, false, 0);
        return new HasarResponse();
    }
}
