// Stand-in for the Epson driver command AddFiscalDocumentLine: the base of the item lines of a fiscal document.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.ImpuestoInternoType;

public abstract class AddFiscalDocumentLine extends EpsonCommand {

    public static enum LineType {
        SELL_ITEM, VOID_ITEM, RETURN_ITEM, RETURN_ITEM_HERA, DISCOUNT
    }

    public static enum QuantityType {
        COUNTABLE, DIVISIBLE
    }

    protected AddFiscalDocumentLine(LineType lineType, String description, String line1, String line2, String line3, String line4, QuantityType quantityType, BigDecimal quantity, BigDecimal unitPrice, boolean grossPrice, BigDecimal vatPercentage, ImpuestoInternoType internalTaxType, BigDecimal internalTax) {
        super(new Object[] {lineType, description, line1, line2, line3, line4, quantityType, quantity, unitPrice, Boolean.valueOf(grossPrice), vatPercentage, internalTaxType, internalTax});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        for (int i = 2; i <= 5; i++) {
            if (field(i) != null) {
                printer.print(get(i));
            }
        }
        LineType type = (LineType) field(0);
        // A sale adds and a return subtracts; in a credit note it is the other way round.
        boolean subtract = type == LineType.VOID_ITEM || type == LineType.DISCOUNT
                || (printer.getDocumentKind() == FiscalPrinterSimulator.CREDIT_NOTE) == (type == LineType.SELL_ITEM);
        BigDecimal internal = field(11) == ImpuestoInternoType.FIXED ? (BigDecimal) field(12) : null;
        printer.addItem(get(1), (BigDecimal) field(7), (BigDecimal) field(8), (BigDecimal) field(10), subtract,
                ((Boolean) field(9)).booleanValue(), internal);
        return new EpsonResponse();
    }
}
