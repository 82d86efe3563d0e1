/*
 * Event carrying the TicketData passed at construction, plus fiscal identifiers filled in later
 * through setters: controller, POS, receipt and CAI numbers and a printed page count. TicketData
 * has no setter, so it is fixed for the event's life. Each other field is null until its setter
 * runs.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;

public class CloseFiscalReceiptEvent extends FiscalPrinterEventsSourceEvent {

    //**************************************************************
    //
    // Private members
    //
    //**************************************************************
    private TicketData ticketData;
    private String fiscalControllerNumber;
    /**
     * POS number is kept as a String here, whereas FiscalReportEvent and
     * CancelFiscalReceiptInCourseEvent hold it as an int.
     */
    private String fiscalPosNumber;
    private String fiscalReceiptNumber;
    private String fiscalCAINumber;
    /**
     * Boxed Integer, so an unset count reads null rather than 0. Unboxing it into an int before
     * setFiscalPrintedPages is called throws NullPointerException.
     */
    private Integer fiscalPrintedPages;

    //**************************************************************
    //
    // Constructors
    //
    //**************************************************************
    public CloseFiscalReceiptEvent(TicketData ticketData){
        // No null check; a null ticket is stored as is.
        this.ticketData = ticketData;
    }

    //**************************************************************
    //
    // Public interface
    //
    //**************************************************************

    public TicketData getTicketData() {
        return ticketData;
    }

    public String getFiscalControllerNumber() {
        return fiscalControllerNumber;
    }

    public void setFiscalControllerNumber(String fiscalControllerNumber) {
        this.fiscalControllerNumber = fiscalControllerNumber;
    }

    public String getFiscalPosNumber() {
        return fiscalPosNumber;
    }

    public void setFiscalPosNumber(String fiscalPosNumber) {
        this.fiscalPosNumber = fiscalPosNumber;
    }

    public void setFiscalReceiptNumber(String fiscalReceiptNumber) {
        this.fiscalReceiptNumber = fiscalReceiptNumber;
    }

    public String getFiscalReceiptNumber() {
        return fiscalReceiptNumber;
    }

    public String getFiscalCAINumber() {
        return fiscalCAINumber;
    }

    public void setFiscalCAINumber(String fiscalCAINumber) {
        this.fiscalCAINumber = fiscalCAINumber;
    }

    public Integer getFiscalPrintedPages() {
        return fiscalPrintedPages;
    }

    public void setFiscalPrintedPages(Integer fiscalPrintedPages) {
        this.fiscalPrintedPages = fiscalPrintedPages;
    }
}
