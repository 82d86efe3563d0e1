// Stand-in for the Hasar driver command OpenDrawer: opens the cash drawer.
package com.norvimex.devices.fiscalprinter.hasar.commands.drawer;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;

public class OpenDrawer extends HasarCommand {

    public OpenDrawer() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDrawer();
        return new HasarResponse();
    }
}
