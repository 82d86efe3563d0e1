// Stand-in for the Hasar driver command Perceptions: adds a perception to the receipt.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class Perceptions extends HasarCommand {

    public Perceptions(String description, BigDecimal amount) {
        super(new Object[] {description, amount});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPerception(get(0), (BigDecimal) field(1));
        return new HasarResponse();
    }
}
