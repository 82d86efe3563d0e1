// Stand-in for the Epson driver command SetMaxFiscalInvoiceAmount: sets the invoice amount limit.
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class SetMaxFiscalInvoiceAmount extends EpsonCommand {

    static final String PARAMETER = "maxFiscalInvoiceAmount";

    public SetMaxFiscalInvoiceAmount(BigDecimal amount) {
        super(new Object[] {amount});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setParameter(PARAMETER, ((BigDecimal) field(0)).toPlainString());
        return new EpsonResponse();
    }
}
