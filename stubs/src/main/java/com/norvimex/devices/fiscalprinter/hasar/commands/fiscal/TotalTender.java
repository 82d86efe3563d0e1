// Stand-in for the Hasar driver command TotalTender: registers a payment.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.TenderOperationType;

public class TotalTender extends HasarCommand {

    public TotalTender(String description, BigDecimal amount, TenderOperationType type) {
        super(new Object[] {description, amount, type});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.pay(get(0), (BigDecimal) field(1));
        return new HasarResponse();
    }
}
