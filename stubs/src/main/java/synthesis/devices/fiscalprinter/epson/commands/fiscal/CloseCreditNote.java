// Stand-in for the Epson driver command CloseCreditNote: closes the credit note.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import synthesis.devices.fiscalprinter.epson.richContent.RichContent;

public class CloseCreditNote extends CloseFiscalDocument {

    public CloseCreditNote(int trailerLine1, RichContent trailer1, int trailerLine2, RichContent trailer2, int trailerLine3, RichContent trailer3, String firmwareName) {
        super(trailerLine1, trailer1, trailerLine2, trailer2, trailerLine3, trailer3, firmwareName);
    }
}
