// Stand-in for the Star driver command base: a Star command with its fields, and the tax rates of the printer.
package com.norvimex.devices.fiscalprinter.star.pa.commands;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.Command;

public abstract class StarCommand extends Command {

    protected StarCommand(Object[] fields) {
        super(fields);
    }

    protected StarCommand() {
    }

    /** The three tax rates programmed in the printer ("fiscalprinter.taxRates", comma separated). */
    public static BigDecimal[] getTaxRates() {
        String[] values = System.getProperty("fiscalprinter.taxRates", "7.00,10.00,15.00").split(",");
        BigDecimal[] rates = new BigDecimal[3];
        for (int i = 0; i < rates.length; i++) {
            rates[i] = i < values.length ? new BigDecimal(values[i].trim()) : BigDecimal.ZERO;
        }
        return rates;
    }

    /** The rate of a tax code: invoices use ' ', '!', '"', '#', credit notes '0' to '3'. */
    protected static BigDecimal taxRate(String code) {
        int index = " !\"#".indexOf(code);
        if (index < 0) {
            index = "0123".indexOf(code);
        }
        if (index <= 0) {
            return BigDecimal.ZERO;
        }
        return getTaxRates()[index - 1];
    }
}
