// Stand-in for the Hasar driver command OpenNonFiscalReceipt: opens a non-fiscal receipt.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class OpenNonFiscalReceipt extends HasarCommand {

    public OpenNonFiscalReceipt() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.NON_FISCAL, false, "DOCUMENTO NO FISCAL");
        return new HasarResponse();
    }
}
