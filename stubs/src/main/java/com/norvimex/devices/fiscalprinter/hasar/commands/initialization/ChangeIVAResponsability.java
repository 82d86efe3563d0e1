// Stand-in for the Hasar driver command ChangeIVAResponsability: sets the VAT category of the business.
package com.norvimex.devices.fiscalprinter.hasar.commands.initialization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.IvaResponsability;

public class ChangeIVAResponsability extends HasarCommand {

    public ChangeIVAResponsability(IvaResponsability ivaResponsability) {
        super(new Object[] {ivaResponsability});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setIvaResponsability(field(0));
        return new HasarResponse();
    }
}
