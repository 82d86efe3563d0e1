// Stand-in for the Epson driver command DNFHTalonCambio: prints an exchange stub.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public class DNFHTalonCambio extends EpsonCommand {

    public DNFHTalonCambio(String descriptionLine, String skuLine, String quantityLine, String serialNumberLine, int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3) {
        super(new Object[] {descriptionLine, skuLine, quantityLine, serialNumberLine, new Integer(trailerLine1), trailer1, new Integer(trailerLine2), trailer2, new Integer(trailerLine3), trailer3});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.openDocument(FiscalPrinterSimulator.DNFH, false, "TALON DE CAMBIO");
        printFields(printer, new String[] {"", "", "", ""}, new int[] {0, 1, 2, 3});
        closeWithTrailer(printer, 4);
        return new EpsonResponse();
    }
}
