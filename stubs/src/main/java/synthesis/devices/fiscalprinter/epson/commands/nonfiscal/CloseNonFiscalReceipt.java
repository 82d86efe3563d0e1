// Stand-in for the Epson driver command CloseNonFiscalReceipt: closes the non-fiscal receipt.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class CloseNonFiscalReceipt extends EpsonCommand {

    public CloseNonFiscalReceipt() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.closeDocument();
        return new EpsonResponse();
    }
}
