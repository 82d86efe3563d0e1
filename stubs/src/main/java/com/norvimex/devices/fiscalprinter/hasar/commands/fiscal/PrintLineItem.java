// Stand-in for the Hasar driver command PrintLineItem: adds an item line (or a plain amount) to the receipt.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.CalificadorMonto;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImpuestoInternoType;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImputacionType;

public class PrintLineItem extends HasarCommand {

    public PrintLineItem(String description, BigDecimal quantity, BigDecimal unitPrice, BigDecimal vatPercentage, ImputacionType imputacion, ImpuestoInternoType impuestoInternoType, BigDecimal impuestosInternos, CalificadorMonto calificador) {
        super(new Object[] {description, quantity, unitPrice, vatPercentage, imputacion, impuestoInternoType, impuestosInternos, calificador});
    }

    public PrintLineItem(String description, BigDecimal amount, ImputacionType imputacion, CalificadorMonto calificador) {
        this(description, BigDecimal.ONE, amount, null, imputacion, null, null, calificador);
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        boolean included = field(7) == CalificadorMonto.PRECIO_TOTAL;
        BigDecimal unitPrice = (BigDecimal) field(2);
        BigDecimal vat = (BigDecimal) field(3);
        printer.addItem(get(0), (BigDecimal) field(1), unitPrice, vat, field(4) == ImputacionType.RESTA, included,
                internalTaxPerUnit(unitPrice, vat, (ImpuestoInternoType) field(5), (BigDecimal) field(6), included));
        return new HasarResponse();
    }
}
