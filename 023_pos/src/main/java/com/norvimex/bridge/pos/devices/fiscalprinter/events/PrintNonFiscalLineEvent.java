/*
 * Carries a single text line for non-fiscal printing, set once by the constructor and returned
 * unchanged.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrintNonFiscalLineEvent extends FiscalPrinterEventsSourceEvent {

    private String nonFiscalLine;

    public PrintNonFiscalLineEvent(String nonFiscalLine) {
        this.nonFiscalLine = nonFiscalLine;
    }

    public String getNonFiscalLine() {
        return nonFiscalLine;
    }
}
