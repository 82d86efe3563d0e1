// Stand-in for the Epson driver command OpenDrawer: opens the cash drawer (primary or secondary slot).
package synthesis.devices.fiscalprinter.epson.commands.drawer;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class OpenDrawer extends EpsonCommand {

    public OpenDrawer(boolean primary) {
        super(new Object[] {Boolean.valueOf(primary)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDrawer();
        return new EpsonResponse();
    }
}
