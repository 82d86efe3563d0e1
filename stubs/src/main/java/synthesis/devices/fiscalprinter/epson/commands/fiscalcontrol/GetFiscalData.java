// Stand-in for the Epson driver command GetFiscalData: reads the fiscal settings.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class GetFiscalData extends EpsonCommand {

    public GetFiscalData(boolean detailed) {
        super(new Object[] {Boolean.valueOf(detailed)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new GetFiscalDataResponse(new BigDecimal(printer.getParameter(SetMaxFiscalInvoiceAmount.PARAMETER, "0")));
    }
}
