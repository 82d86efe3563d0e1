// Stand-in for the Hasar driver command PrintVoucher: prints the card voucher set by the voucher data commands.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class PrintVoucher extends HasarCommand {

    public PrintVoucher(int copies) {
        super(new Object[] {new Integer(copies)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        String[] lines = printer.takePendingLines(VOUCHER_LINES);
        int copies = Math.max(((Integer) field(0)).intValue(), 1);
        for (int i = 0; i < copies; i++) {
            printer.printDocument("CUPON DE TARJETA", lines);
        }
        return new HasarResponse();
    }

    static final String VOUCHER_LINES = "voucher";
}
