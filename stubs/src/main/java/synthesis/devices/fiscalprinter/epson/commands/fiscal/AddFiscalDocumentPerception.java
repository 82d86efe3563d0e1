// Stand-in for the Epson driver command AddFiscalDocumentPerception: the base of the perceptions of a fiscal document.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;

public abstract class AddFiscalDocumentPerception extends EpsonCommand {

    public static enum TaxPerceptionType {
        OTHERS
    }

    protected AddFiscalDocumentPerception(TaxPerceptionType type, String description, BigDecimal amount, String firmwareName) {
        super(new Object[] {type, description, amount, firmwareName});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.addPerception(get(1), (BigDecimal) field(2));
        return FiscalDocumentSubtotalResponse.of(printer);
    }
}
