// Stand-in for the Hasar driver command PrintQuotationItem: prints a line of a quotation.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class PrintQuotationItem extends HasarCommand {

    public PrintQuotationItem() {
        super(new Object[] {""});
    }

    public PrintQuotationItem(String text) {
        super(new Object[] {text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(get(0));
        return new HasarResponse();
    }
}
