// Stand-in for the Hasar driver command CloseFiscalReceipt: closes the document in course, printing the given copies.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;

public class CloseFiscalReceipt extends HasarCommand {

    public CloseFiscalReceipt() {
        this(1);
    }

    public CloseFiscalReceipt(int copies) {
        super(new Object[] {new Integer(copies)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        int copies = ((Integer) field(0)).intValue();
        int number = printer.closeDocument();
        for (int i = 1; i < copies; i++) {
            printer.reprint(null, false, 0);
        }
        return new CloseFiscalReceiptResponse(number, printer.getParameter("CAI", System.getProperty("fiscalprinter.cai", "")),
                Math.max(copies, 1));
    }
}
