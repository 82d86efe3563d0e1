// Stand-in for the Star driver command DiscountSurcharge: adds a discount or surcharge: an amount on the subtotal or a percentage on the last item.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class DiscountSurcharge extends StarCommand {

    public DiscountSurcharge(boolean discount, boolean subtotal, BigDecimal value) {
        super(new Object[] {Boolean.valueOf(discount), Boolean.valueOf(subtotal), value});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        boolean discount = ((Boolean) field(0)).booleanValue();
        BigDecimal value = (BigDecimal) field(2);
        String description = discount ? "DESCUENTO" : "RECARGO";
        if (((Boolean) field(1)).booleanValue()) {
            printer.addGeneralAdjustment(description, value, discount);
        } else {
            BigDecimal amount = printer.getLastItemTotal().abs().multiply(value)
                    .divide(new BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP);
            printer.addItem(description + " " + value.stripTrailingZeros().toPlainString() + "%", BigDecimal.ONE,
                    amount, printer.getLastItemRate(), discount, true, null);
        }
        return new StarResponse();
    }
}
