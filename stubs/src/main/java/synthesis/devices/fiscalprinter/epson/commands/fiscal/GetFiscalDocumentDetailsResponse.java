// Stand-in for the Epson driver response GetFiscalDocumentDetailsResponse: the number of the document in course.
package synthesis.devices.fiscalprinter.epson.commands.fiscal;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class GetFiscalDocumentDetailsResponse extends EpsonResponse {

    private final long ticketNumber;

    public GetFiscalDocumentDetailsResponse(long ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public long getTicketNumber() {
        return ticketNumber;
    }
}
