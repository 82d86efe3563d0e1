// Stand-in for the Epson driver command DNFHDotacionRetiro: prints a cash loan or withdrawal voucher.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.constants.DuplicateMode;

public class DNFHDotacionRetiro extends EpsonCommand {

    public DNFHDotacionRetiro(DuplicateMode duplicateMode, boolean withdrawal, BigDecimal total, String line1, String line2, String line3, String line4, String line5, String line6) {
        super(new Object[] {duplicateMode, Boolean.valueOf(withdrawal), total, line1, line2, line3, line4, line5, line6});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.DNFH, false, ((Boolean) field(1)).booleanValue() ? "RETIRO DE CAJA" : "DOTACION DE CAJA");
        printFields(printer, new String[] {"", "", "", "", "", "", "TOTAL"}, new int[] {3, 4, 5, 6, 7, 8, 2});
        printer.closeDocument();
        printDuplicate(printer, 0);
        return new EpsonResponse();
    }
}
