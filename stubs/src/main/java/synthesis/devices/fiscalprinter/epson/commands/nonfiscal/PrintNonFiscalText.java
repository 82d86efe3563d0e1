// Stand-in for the Epson driver command PrintNonFiscalText: prints a line of the non-fiscal receipt.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public class PrintNonFiscalText extends EpsonCommand {

    public PrintNonFiscalText(String text) {
        super(new Object[] {text});
    }

    public PrintNonFiscalText(RichContent text) {
        super(new Object[] {text});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.print(text(0));
        return new EpsonResponse();
    }
}
