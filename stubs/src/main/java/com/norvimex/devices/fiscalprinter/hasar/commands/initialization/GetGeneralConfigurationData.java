// Stand-in for the Hasar driver command GetGeneralConfigurationData: reads the controller settings.
package com.norvimex.devices.fiscalprinter.hasar.commands.initialization;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.constants.Parameter;

public class GetGeneralConfigurationData extends HasarCommand {

    public GetGeneralConfigurationData() {
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new GetGeneralConfigurationDataResponse(
                Integer.parseInt(printer.getParameter(Parameter.COPIAS_DOCUMENTOS.name(), "1")),
                printer.getParameter(Parameter.ALTO_HOJA.name(), "0"),
                printer.getParameter(Parameter.ANCHO_HOJA.name(), "0"),
                printer.getParameter(Parameter.MODO_IMPRESION.name(), "0"),
                printer.getParameter(Parameter.LEYENDA_SALDO.name(), ""),
                new BigDecimal(System.getProperty("fiscalprinter.ticketMaxAmount", "99999999.99")),
                new BigDecimal(System.getProperty("fiscalprinter.invoiceMaxAmount", "99999999.99")));
    }
}
