// Stand-in for the Star driver command AddPayment: registers a payment; the document closes once it is paid.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class AddPayment extends StarCommand {

    public AddPayment(int tender, BigDecimal amount) {
        super(new Object[] {new Integer(tender), amount});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        BigDecimal remaining = printer.pay("MEDIO DE PAGO " + get(0), (BigDecimal) field(1));
        if (remaining.signum() <= 0) {
            printer.closeDocument();
        }
        return new StarResponse();
    }
}
