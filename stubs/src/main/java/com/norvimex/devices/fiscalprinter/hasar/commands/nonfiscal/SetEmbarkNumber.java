// Stand-in for the Hasar driver command SetEmbarkNumber: gives the reference document printed on the next document.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class SetEmbarkNumber extends HasarCommand {

    public SetEmbarkNumber(int line, String number) {
        super(new Object[] {new Integer(line), number});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPendingLine(FiscalPrinterSimulator.CUSTOMER_LINES, "REF.: " + get(1));
        return new HasarResponse();
    }
}
