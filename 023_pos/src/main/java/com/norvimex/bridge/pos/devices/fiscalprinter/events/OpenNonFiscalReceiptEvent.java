/*
 * Event holding one transaction name string fixed at construction, with no setter and no null or
 * empty check.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

/**
 * Evento para abrir un documento no fiscal.
 *
 */
public class OpenNonFiscalReceiptEvent extends FiscalPrinterEventsSourceEvent {
    
    //**************************************************************
    //
    // Private members
    //
    //**************************************************************
    private String transactionName;
    
    /**
     * Any string, null included, is accepted.
     */
    public OpenNonFiscalReceiptEvent (String transactionName) {
        this.transactionName = transactionName;
    }

    public String getTransactionName() {
        return transactionName;
    }
}
