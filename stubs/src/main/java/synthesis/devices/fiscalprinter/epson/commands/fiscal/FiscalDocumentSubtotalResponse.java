// Stand-in for the Epson driver response FiscalDocumentSubtotalResponse: the subtotal of the fiscal document in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class FiscalDocumentSubtotalResponse extends EpsonResponse {

    private final BigDecimal subtotal;
    private final BigDecimal netSubtotal;

    public FiscalDocumentSubtotalResponse(BigDecimal subtotal, BigDecimal netSubtotal) {
        this.subtotal = subtotal;
        this.netSubtotal = netSubtotal;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public BigDecimal getNetSubtotal() {
        return netSubtotal;
    }

    /** The subtotal of the document in course of the printer. */
    public static FiscalDocumentSubtotalResponse of(FiscalPrinterSimulator printer) {
        return new FiscalDocumentSubtotalResponse(printer.getTotal(), printer.getTotal().subtract(printer.getVat())
                .subtract(printer.getInternalTaxes()).subtract(printer.getPerceptions()));
    }
}
