// Stand-in for the Hasar driver command CloseNonFiscalReceipt: closes the non-fiscal document.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class CloseNonFiscalReceipt extends HasarCommand {

    public CloseNonFiscalReceipt() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.closeDocument();
        return new HasarResponse();
    }
}
