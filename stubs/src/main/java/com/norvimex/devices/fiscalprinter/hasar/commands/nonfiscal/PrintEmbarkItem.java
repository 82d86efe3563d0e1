// Stand-in for the Hasar driver command PrintEmbarkItem: prints an item of a delivery note.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class PrintEmbarkItem extends HasarCommand {

    public PrintEmbarkItem(String description, BigDecimal quantity) {
        super(new Object[] {description, quantity});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(((BigDecimal) field(1)).stripTrailingZeros().toPlainString() + " " + get(0));
        return new HasarResponse();
    }
}
