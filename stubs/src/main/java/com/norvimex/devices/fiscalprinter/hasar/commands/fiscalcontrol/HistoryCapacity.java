// Stand-in for the Hasar driver command HistoryCapacity: asks how many daily closes are in the fiscal memory.
package com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;

public class HistoryCapacity extends HasarCommand {

    public HistoryCapacity() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new HistoryCapacityResponse(printer.getLastZ());
    }
}
