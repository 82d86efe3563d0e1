// Stand-in for the Epson driver command AddCreditNoteLine: adds an item line to the credit note.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

import synthesis.devices.fiscalprinter.epson.constants.ImpuestoInternoType;

public class AddCreditNoteLine extends AddFiscalDocumentLine {

    public AddCreditNoteLine(LineType lineType, String description, String line1, String line2, String line3, String line4, QuantityType quantityType, BigDecimal quantity, BigDecimal unitPrice, boolean grossPrice, BigDecimal vatPercentage, ImpuestoInternoType internalTaxType, BigDecimal internalTax) {
        super(lineType, description, line1, line2, line3, line4, quantityType, quantity, unitPrice, grossPrice, vatPercentage, internalTaxType, internalTax);
    }
}
