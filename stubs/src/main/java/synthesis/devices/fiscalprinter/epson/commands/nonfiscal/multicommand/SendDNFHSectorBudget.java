// Stand-in for the Epson driver command SendDNFHSectorBudget: prints a block of up to 15 budget lines.
package synthesis.devices.fiscalprinter.epson.commands.nonfiscal.multicommand;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class SendDNFHSectorBudget extends EpsonCommand {

    public SendDNFHSectorBudget(boolean secondBlock, String line1, String line2, String line3, String line4, String line5, String line6, String line7, String line8, String line9, String line10, String line11, String line12, String line13, String line14, String line15) {
        super(new Object[] {Boolean.valueOf(secondBlock), line1, line2, line3, line4, line5, line6, line7, line8, line9, line10, line11, line12, line13, line14, line15});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        for (int i = 1; i <= 15; i++) {
            if (field(i) != null) {
                printer.print(get(i));
            }
        }
        return new EpsonResponse();
    }
}
