// Stand-in for the Hasar driver command OpenFiscalReceipt: opens a fiscal receipt (invoice A, B/C or ticket).
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.constants.FiscalReceiptType;
import com.norvimex.devices.fiscalprinter.hasar.constants.PrinterStation;

public class OpenFiscalReceipt extends HasarCommand {

    public OpenFiscalReceipt(FiscalReceiptType type, PrinterStation station) {
        super(new Object[] {type, station});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        FiscalReceiptType type = (FiscalReceiptType) field(0);
        int number;
        if (type == FiscalReceiptType.FACTURA_A) {
            number = printer.openDocument(FiscalPrinterSimulator.INVOICE, true, "FACTURA A");
        } else if (type == FiscalReceiptType.FACTURA_BC) {
            number = printer.openDocument(FiscalPrinterSimulator.INVOICE, false, "FACTURA B/C");
        } else {
            number = printer.openDocument(FiscalPrinterSimulator.TICKET, false, "TIQUE");
        }
        return new OpenReceiptResponse(number);
    }
}
