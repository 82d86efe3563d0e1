// Stand-in for the Star driver command TenderLoanWithdrawalLine: prints a line of a cash loan or withdrawal, opening the document with the first.
package com.norvimex.devices.fiscalprinter.star.pa.commands.tender;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class TenderLoanWithdrawalLine extends StarCommand {

    public TenderLoanWithdrawalLine(boolean loan, int tender, BigDecimal amount) {
        super(new Object[] {Boolean.valueOf(loan), new Integer(tender), amount});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        if (!printer.isDocumentOpen()) {
            printer.openDocument(FiscalPrinterSimulator.DNFH, false,
                    ((Boolean) field(0)).booleanValue() ? "FONDO DE CAJA" : "RETIRO DE CAJA");
        }
        printer.printAmount("MEDIO DE PAGO " + get(1), (BigDecimal) field(2));
        return new StarResponse();
    }
}
