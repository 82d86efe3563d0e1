// Stand-in for the Epson driver command CloseMulticommandDNFH: closes the multi-command homologated document.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal.multicommand;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class CloseMulticommandDNFH extends EpsonCommand {

    public CloseMulticommandDNFH() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.closeDocument();
        return new EpsonResponse();
    }
}
