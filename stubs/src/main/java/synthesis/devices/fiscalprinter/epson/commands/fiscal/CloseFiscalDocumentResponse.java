// Stand-in for the Epson driver response CloseFiscalDocumentResponse: the number of the closed document.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class CloseFiscalDocumentResponse extends EpsonResponse {

    private final long ticketNumber;

    public CloseFiscalDocumentResponse(long ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public long getTicketNumber() {
        return ticketNumber;
    }
}
