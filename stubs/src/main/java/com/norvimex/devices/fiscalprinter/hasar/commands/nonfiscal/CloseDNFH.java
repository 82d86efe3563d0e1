// Stand-in for the Hasar driver command CloseDNFH: closes the homologated non-fiscal document, printing the given copies.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class CloseDNFH extends HasarCommand {

    public CloseDNFH() {
        this(1);
    }

    public CloseDNFH(int copies) {
        super(new Object[] {new Integer(copies)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int copies = ((Integer) field(0)).intValue();
        printer.closeDocument();
        for (int i = 1; i < copies; i++) {
            printer.reprint(null, false, 0);
        }
        return new HasarResponse();
    }
}
