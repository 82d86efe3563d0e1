// Stand-in for the Epson driver command AddCreditNotePerception: adds a perception to the credit note.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

public class AddCreditNotePerception extends AddFiscalDocumentPerception {

    public AddCreditNotePerception(TaxPerceptionType type, String description, BigDecimal amount, String firmwareName) {
        super(type, description, amount, firmwareName);
    }
}
