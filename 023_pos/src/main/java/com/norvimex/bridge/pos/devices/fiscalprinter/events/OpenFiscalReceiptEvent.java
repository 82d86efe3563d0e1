/*
 * Event for an opened fiscal receipt, holding its TicketData plus the receipt number, current Z
 * number, controller number and POS number. All of these can be replaced through setters. Only the
 * ticket data is given at construction; the other fields are null, or 0 for the Z number, until
 * set.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;

/**
 *
 * Evento para abrir un cupón fiscal.
 *
 */
public class OpenFiscalReceiptEvent extends FiscalPrinterEventsSourceEvent {

    //**************************************************************
    //
    // Private members
    //
    //**************************************************************
    private String fiscalReceiptNumber;
    private int currentZNumber;
    private TicketData ticketData;
    private String fiscalControllerNumber;
    /**
     * POS number is a String here, matching IFiscalPrinterModel's getPosNumberString rather than
     * its int getPosNumber.
     */
    private String posNumber;

    public OpenFiscalReceiptEvent(TicketData ticketData){
        // Goes through setTicketData, so a subclass overriding that setter would run before the
        // subclass's own fields are initialized.
        this.setTicketData(ticketData);
    }

    //**************************************************************
    //
    // Public interface - getters / setters
    //
    //**************************************************************
    public String getFiscalReceiptNumber() {
        return fiscalReceiptNumber;
    }

    public void setFiscalReceiptNumber(String fiscalReceiptNumber) {
        this.fiscalReceiptNumber = fiscalReceiptNumber;
    }

    public int getCurrentZNumber() {
        return currentZNumber;
    }

    public void setCurrentZNumber(int currentZNumber) {
        this.currentZNumber = currentZNumber;
    }

    public TicketData getTicketData() {
        return ticketData;
    }

    public void setTicketData(TicketData ticketData) {
        this.ticketData = ticketData;
    }

    public String getFiscalControllerNumber() {
        return fiscalControllerNumber;
    }

    public void setFiscalControllerNumber(String fiscalControllerNumber) {
        this.fiscalControllerNumber = fiscalControllerNumber;
    }

    public void setPosNumber(String posNumber) {
        this.posNumber = posNumber;                
    }

    public String getPosNumber() {
        return this.posNumber;
    }
}
