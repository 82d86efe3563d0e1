// Stand-in for the Epson driver command AddFiscalInvoiceGeneralDiscount: adds a discount or surcharge on the whole invoice.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public class AddFiscalInvoiceGeneralDiscount extends EpsonCommand {

    public AddFiscalInvoiceGeneralDiscount(String description, BigDecimal amount, boolean discount) {
        super(new Object[] {description, amount, Boolean.valueOf(discount)});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addGeneralAdjustment(get(0), (BigDecimal) field(1), ((Boolean) field(2)).booleanValue());
        return FiscalDocumentSubtotalResponse.of(printer);
    }
}
