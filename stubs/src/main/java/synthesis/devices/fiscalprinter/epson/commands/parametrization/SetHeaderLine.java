// Stand-in for the Epson driver command SetHeaderLine: sets a header line (1-5 fantasy name, 6-12 header); with no content, clears it.
package synthesis.devices.fiscalprinter.epson.commands.parametrization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public class SetHeaderLine extends EpsonCommand {

    public SetHeaderLine(int line) {
        this(line, null);
    }

    public SetHeaderLine(int line, RichContent content) {
        super(new Object[] {new Integer(line), content});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setHeaderLine(((Integer) field(0)).intValue(), text(1));
        return new EpsonResponse();
    }
}
