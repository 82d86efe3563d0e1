// Stand-in for the Hasar driver command GeneralDiscount: adds a discount or surcharge on the whole receipt.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.CalificadorMonto;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImputacionType;

public class GeneralDiscount extends HasarCommand {

    public GeneralDiscount(String description, BigDecimal amount, ImputacionType imputacion, CalificadorMonto calificador) {
        super(new Object[] {description, amount, imputacion, calificador});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addGeneralAdjustment(get(0), (BigDecimal) field(1), field(2) == ImputacionType.RESTA);
        return new HasarResponse();
    }
}
