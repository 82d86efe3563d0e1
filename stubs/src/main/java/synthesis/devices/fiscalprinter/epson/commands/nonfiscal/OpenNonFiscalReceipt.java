// Stand-in for the Epson driver command OpenNonFiscalReceipt: opens a non-fiscal receipt.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class OpenNonFiscalReceipt extends EpsonCommand {

    public OpenNonFiscalReceipt() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.NON_FISCAL, false, "DOCUMENTO NO FISCAL");
        return new EpsonResponse();
    }
}
