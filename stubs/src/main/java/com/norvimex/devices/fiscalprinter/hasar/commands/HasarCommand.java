// Stand-in for the Hasar driver command base: a Hasar command with its fields.
package com.norvimex.devices.fiscalprinter.hasar.commands;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.Command;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImpuestoInternoType;

public abstract class HasarCommand extends Command {

    private static final BigDecimal HUNDRED = new BigDecimal("100");

    protected HasarCommand(Object[] fields) {
        super(fields);
    }

    protected HasarCommand() {
    }

    /** A refused command gets an answer flagged "invalid command for the fiscal state". */
    protected Response rejected(PrinterException e) {
        HasarResponse response = new HasarResponse();
        response.setInvalidCommandForState();
        return response;
    }

    /**
     * The internal tax of one unit: a fixed value, or a percentage of the net price (worked out of
     * the final price when the price includes taxes).
     */
    protected static BigDecimal internalTaxPerUnit(BigDecimal unitPrice, BigDecimal vatRate,
            ImpuestoInternoType type, BigDecimal value, boolean taxesIncluded) {
        if (value == null || type == null || unitPrice == null) {
            return null;
        }
        if (type == ImpuestoInternoType.FIXED_BY_VALUE) {
            return value;
        }
        BigDecimal net = unitPrice;
        if (taxesIncluded) {
            BigDecimal rate = vatRate == null ? BigDecimal.ZERO : vatRate;
            net = unitPrice.multiply(HUNDRED).divide(HUNDRED.add(rate).add(value), 4, BigDecimal.ROUND_HALF_UP);
        }
        return net.multiply(value).divide(HUNDRED, 4, BigDecimal.ROUND_HALF_UP);
    }
}
