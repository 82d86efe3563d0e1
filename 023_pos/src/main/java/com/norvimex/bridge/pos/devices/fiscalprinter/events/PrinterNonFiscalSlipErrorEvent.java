/*
 * Reports a non-fiscal slip error with a retry flag and an integer printer status. The four
 * constructors set either value, both, or neither. Any value not passed keeps its Java default:
 * false for the flag and 0 for the status, so a status of 0 may simply mean none was given.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

public class PrinterNonFiscalSlipErrorEvent extends FiscalPrinterEventsSourceEvent {

    protected boolean retryPrint;

    protected int printerStatus;


    public PrinterNonFiscalSlipErrorEvent(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    public PrinterNonFiscalSlipErrorEvent(boolean retryPrint, int printerStatus) {
        this.retryPrint = retryPrint;
        this.printerStatus = printerStatus;
    }

    public PrinterNonFiscalSlipErrorEvent(int printerStatus) {
        this.printerStatus = printerStatus;
    }

    public PrinterNonFiscalSlipErrorEvent() {

    }

    public boolean isRetryPrint() {
        return this.retryPrint;
    }

    public int getPrinterStatus() {
        return this.printerStatus;
    }
}
