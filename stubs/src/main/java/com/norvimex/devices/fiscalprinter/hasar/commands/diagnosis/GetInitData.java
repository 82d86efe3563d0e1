// Stand-in for the Hasar driver command GetInitData: reads the controller registration data.
package com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.constants.IvaResponsability;

public class GetInitData extends HasarCommand {

    public GetInitData() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        IvaResponsability iva = printer.getIvaResponsability() instanceof IvaResponsability
                ? (IvaResponsability) printer.getIvaResponsability() : IvaResponsability.RESPONSABLE_INSCRIPTO;
        return new GetInitDataResponse(printer.getSerialNumber(), printer.getPosNumber(),
                printer.getBusinessStartupDate(), iva, printer.getIbNumber());
    }
}
