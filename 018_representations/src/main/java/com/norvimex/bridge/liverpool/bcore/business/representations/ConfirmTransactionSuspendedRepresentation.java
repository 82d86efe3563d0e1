/*
 * Bundles ticket data, a print path and file name, and a message on top of the base
 * Representation, all null until set.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.common.Representation;

public class ConfirmTransactionSuspendedRepresentation extends Representation
{
    private TicketData ticketData;
    /**
     * Path and file name are kept apart with no joining or separator handling here. A caller
     * building the full location must combine them itself.
     */
    private String pathPrintTicket;
    private String fileNamePrintTicket;
    private String message;

    /**
     * No-argument constructor leaving all four fields null.
     */
    public ConfirmTransactionSuspendedRepresentation() {}

    public TicketData getTicketData()
    {
        return ticketData;
    }

    public void setTicketData(TicketData ticketData)
    {
        this.ticketData = ticketData;
    }

    public String getPathPrintTicket() {
        return pathPrintTicket;
    }

    public void setPathPrintTicket(String pathPrintTicket) {
        this.pathPrintTicket = pathPrintTicket;
    }

    public String getFileNamePrintTicket() {
        return fileNamePrintTicket;
    }

    public void setFileNamePrintTicket(String fileNamePrintTicket) {
        this.fileNamePrintTicket = fileNamePrintTicket;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
