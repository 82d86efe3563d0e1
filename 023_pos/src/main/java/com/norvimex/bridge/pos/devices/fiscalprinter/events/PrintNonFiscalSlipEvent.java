/*
 * Holds one text line for a non-fiscal slip, fixed at construction. It has the same shape as
 * PrintNonFiscalLineEvent but is a distinct type.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrintNonFiscalSlipEvent extends FiscalPrinterEventsSourceEvent {

    private String nonFiscalLine;

    public PrintNonFiscalSlipEvent(String nonFiscalLine) {
        this.nonFiscalLine = nonFiscalLine;
    }

    public String getNonFiscalLine() {
        return nonFiscalLine;
    }
}
