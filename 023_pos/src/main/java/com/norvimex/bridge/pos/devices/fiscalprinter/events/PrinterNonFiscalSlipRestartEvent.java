/*
 * Carries the integer printer status given at construction. Unlike the error event, this one
 * requires the status and has no retry flag.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrinterNonFiscalSlipRestartEvent extends FiscalPrinterEventsSourceEvent {

    protected int printerStatus;

    public PrinterNonFiscalSlipRestartEvent(int printerStatus) {
        this.printerStatus = printerStatus;
    }

    public int getPrinterStatus() {
        return this.printerStatus;
    }
}
