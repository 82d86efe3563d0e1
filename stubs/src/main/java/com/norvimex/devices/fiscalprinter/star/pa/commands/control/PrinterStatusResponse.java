// Stand-in for the Star driver response PrinterStatusResponse: the serial number and last document numbers.
package com.norvimex.devices.fiscalprinter.star.pa.commands.control;

import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class PrinterStatusResponse extends StarResponse {

    private final String serialNumber;
    private final int lastInvoiceNumber;
    private final int lastCreditNoteNumber;
    private final int lastZReportNumber;

    public PrinterStatusResponse(String serialNumber, int lastInvoiceNumber, int lastCreditNoteNumber, int lastZReportNumber) {
        this.serialNumber = serialNumber;
        this.lastInvoiceNumber = lastInvoiceNumber;
        this.lastCreditNoteNumber = lastCreditNoteNumber;
        this.lastZReportNumber = lastZReportNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getLastInvoiceNumber() {
        return lastInvoiceNumber;
    }

    public int getLastCreditNoteNumber() {
        return lastCreditNoteNumber;
    }

    public int getLastZReportNumber() {
        return lastZReportNumber;
    }
}
