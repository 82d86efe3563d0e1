// Stand-in for the Hasar driver command ChangeIBNumber: sets the gross income (IB) number.
package com.norvimex.devices.fiscalprinter.hasar.commands.initialization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class ChangeIBNumber extends HasarCommand {

    public ChangeIBNumber(String number) {
        super(new Object[] {number});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setIbNumber(get(0));
        return new HasarResponse();
    }
}
