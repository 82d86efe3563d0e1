// Stand-in for the Epson driver command CloseFiscalDocument: the base of the closing of a fiscal document, with three trailer lines for it.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public abstract class CloseFiscalDocument extends EpsonCommand {

    protected CloseFiscalDocument(int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3, String firmwareName) {
        super(new Object[] {new Integer(trailerLine1), trailer1, new Integer(trailerLine2), trailer2, new Integer(trailerLine3), trailer3, firmwareName});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        return new CloseFiscalDocumentResponse(closeWithTrailer(printer, 0));
    }
}
