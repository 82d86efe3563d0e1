// Stand-in for the Hasar driver command PrintFiscalText: prints a text line inside a fiscal receipt.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class PrintFiscalText extends HasarCommand {

    public PrintFiscalText(String text) {
        super(new Object[] {text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(get(0));
        return new HasarResponse();
    }
}
