// Stand-in for the Epson driver response CancelFiscalDocumentResponse: the number of the cancelled document.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class CancelFiscalDocumentResponse extends EpsonResponse {

    private final long ticketNumber;

    public CancelFiscalDocumentResponse(long ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public long getTicketNumber() {
        return ticketNumber;
    }
}
