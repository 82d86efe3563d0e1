// Stand-in for the Epson driver command StatusRequest: asks the printer status.
package synthesis.devices.fiscalprinter.epson.commands.diagnosis;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class StatusRequest extends EpsonCommand {

    public StatusRequest() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new EpsonResponse();
    }
}
