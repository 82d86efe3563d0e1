// Stand-in for the Hasar driver command PrintNonFiscalText: prints a line of a non-fiscal document.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class PrintNonFiscalText extends HasarCommand {

    public PrintNonFiscalText(String text) {
        super(new Object[] {text, Boolean.FALSE});
    }

    public PrintNonFiscalText(String text, boolean doubleWidth) {
        super(new Object[] {text, Boolean.valueOf(doubleWidth)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(get(0));
        return new HasarResponse();
    }
}
