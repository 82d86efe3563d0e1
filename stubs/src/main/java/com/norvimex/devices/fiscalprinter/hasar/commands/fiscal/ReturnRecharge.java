// Stand-in for the Hasar driver command ReturnRecharge: adds a return, discount or surcharge line at a VAT rate.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.CalificadorMonto;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImpuestoInternoType;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImputacionType;

public class ReturnRecharge extends HasarCommand {

    public ReturnRecharge(String description, BigDecimal amount, BigDecimal vatPercentage, ImputacionType imputacion, ImpuestoInternoType impuestoInternoType, BigDecimal impuestosInternos, CalificadorMonto calificador, OperationType operationType) {
        super(new Object[] {description, amount, vatPercentage, imputacion, impuestoInternoType, impuestosInternos, calificador, operationType});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        boolean included = field(6) == CalificadorMonto.PRECIO_TOTAL;
        BigDecimal amount = (BigDecimal) field(1);
        BigDecimal vat = (BigDecimal) field(2);
        BigDecimal internal = field(4) == ImpuestoInternoType.FIXED_BY_VALUE ? null
                : internalTaxPerUnit(amount, vat, (ImpuestoInternoType) field(4), (BigDecimal) field(5), included);
        printer.addItem(get(0), BigDecimal.ONE, amount, vat, field(3) == ImputacionType.RESTA, included, internal);
        return new HasarResponse();
    }

    /** What the line stands for. */
    public static enum OperationType {
        DESCUENTO_RECARGO
    }
}
