// Stand-in for the Epson driver command SetTrailerLine: sets a trailer line; with no content, clears it.
package synthesis.devices.fiscalprinter.epson.commands.parametrization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public class SetTrailerLine extends EpsonCommand {

    public SetTrailerLine(int line) {
        this(line, null);
    }

    public SetTrailerLine(int line, RichContent content) {
        super(new Object[] {new Integer(line), content});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setTrailerLine(((Integer) field(0)).intValue(), text(1));
        return new EpsonResponse();
    }
}
