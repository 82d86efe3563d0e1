// Stand-in for the Hasar driver command SetDateTime: sets the printer clock.
package com.norvimex.devices.fiscalprinter.hasar.commands.parametrization;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class SetDateTime extends HasarCommand {

    public SetDateTime(Date date) {
        super(new Object[] {date});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setDateTime((Date) field(0));
        return new HasarResponse();
    }
}
