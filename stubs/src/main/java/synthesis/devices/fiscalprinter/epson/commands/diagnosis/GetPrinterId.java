// Stand-in for the Epson driver command GetPrinterId: reads the point of sale number and serial number.
package synthesis.devices.fiscalprinter.epson.commands.diagnosis;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class GetPrinterId extends EpsonCommand {

    public GetPrinterId(String firmwareName) {
        super(new Object[] {firmwareName});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new GetPrinterIdResponse(printer.getPosNumber(), printer.getSerialNumber());
    }
}
