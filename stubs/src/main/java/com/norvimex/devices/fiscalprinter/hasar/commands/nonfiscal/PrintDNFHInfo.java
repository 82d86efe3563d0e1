// Stand-in for the Hasar driver command PrintDNFHInfo: prints a field line of a homologated non-fiscal document.
package com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class PrintDNFHInfo extends HasarCommand {

    public PrintDNFHInfo(int field, String text) {
        super(new Object[] {new Integer(field), text, null});
    }

    public PrintDNFHInfo(int field, String text, BigDecimal quantity) {
        super(new Object[] {new Integer(field), text, quantity});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(field(2) == null ? get(1) : get(2) + " " + get(1));
        return new HasarResponse();
    }
}
