// Stand-in for the Epson driver command CloseFiscalTicket: closes the ticket.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public class CloseFiscalTicket extends CloseFiscalDocument {

    public CloseFiscalTicket(int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3, String firmwareName) {
        super(trailerLine1, trailer1, trailerLine2, trailer2, trailerLine3, trailer3, firmwareName);
    }
}
