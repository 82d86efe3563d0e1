// Stand-in for the Hasar driver command StatusRequest: asks the printer status.
package com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;

public class StatusRequest extends HasarCommand {

    public StatusRequest() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new StatusRequestResponse(new StatusRequestResponse.StatusAuxiliar(printer.isFiscalDocumentOpen(),
                printer.getDocumentKind() == FiscalPrinterSimulator.NON_FISCAL));
    }
}
