// Stand-in for the Hasar driver command OpenDNFH: opens a homologated non-fiscal document (credit note, delivery note, quotation...).
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.OpenReceiptResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.DNFHType;
import com.norvimex.devices.fiscalprinter.hasar.constants.PrinterStation;

public class OpenDNFH extends HasarCommand {

    public OpenDNFH(DNFHType type, PrinterStation station) {
        super(new Object[] {type, station, null});
    }

    public OpenDNFH(DNFHType type, PrinterStation station, String documentNumber) {
        super(new Object[] {type, station, documentNumber});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        DNFHType type = (DNFHType) field(0);
        int number;
        if (type == DNFHType.NOTA_CREDITO_A) {
            number = printer.openDocument(FiscalPrinterSimulator.CREDIT_NOTE, true, "NOTA DE CREDITO A");
        } else if (type == DNFHType.NOTA_CREDITO_BC) {
            number = printer.openDocument(FiscalPrinterSimulator.CREDIT_NOTE, false, "NOTA DE CREDITO B/C");
        } else {
            number = printer.openDocument(FiscalPrinterSimulator.DNFH, false, type.name().replace('_', ' '));
        }
        if (field(2) != null) {
            printer.print("DOCUMENTO: " + get(2));
        }
        return new OpenReceiptResponse(number);
    }
}
