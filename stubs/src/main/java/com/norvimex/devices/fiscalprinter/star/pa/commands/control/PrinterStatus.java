// Stand-in for the Star driver command PrinterStatus: reads the serial number and last document numbers.
package com.norvimex.devices.fiscalprinter.star.pa.commands.control;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;

public class PrinterStatus extends StarCommand {

    public PrinterStatus() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new PrinterStatusResponse(printer.getSerialNumber(), printer.getLastBCTypeInvoice(),
                printer.getLastBCTypeCreditNote(), printer.getLastZ());
    }
}
