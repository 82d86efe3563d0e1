// Stand-in for the Hasar driver command OpenNonFiscalSlip: opens a non-fiscal document on the slip station.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class OpenNonFiscalSlip extends HasarCommand {

    public OpenNonFiscalSlip() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.NON_FISCAL, false, "DOCUMENTO NO FISCAL");
        return new HasarResponse();
    }
}
