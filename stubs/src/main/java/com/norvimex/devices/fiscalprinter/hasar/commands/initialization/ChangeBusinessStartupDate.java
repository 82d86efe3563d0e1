// Stand-in for the Hasar driver command ChangeBusinessStartupDate: sets the business start-up date.
package com.norvimex.devices.fiscalprinter.hasar.commands.initialization;

import java.util.Date;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class ChangeBusinessStartupDate extends HasarCommand {

    public ChangeBusinessStartupDate(Date date) {
        super(new Object[] {date});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setBusinessStartupDate((Date) field(0));
        return new HasarResponse();
    }
}
