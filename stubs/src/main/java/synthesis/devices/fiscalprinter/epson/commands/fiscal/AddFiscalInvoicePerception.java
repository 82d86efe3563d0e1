// Stand-in for the Epson driver command AddFiscalInvoicePerception: adds a perception to the invoice.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

public class AddFiscalInvoicePerception extends AddFiscalDocumentPerception {

    public AddFiscalInvoicePerception(TaxPerceptionType type, String description, BigDecimal amount, String firmwareName) {
        super(type, description, amount, firmwareName);
    }
}
