// Stand-in for the Star driver response DailyCloseReportResponse: the figures of an X or Z report.
package com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol;

import java.math.BigDecimal;

import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;

public class DailyCloseReportResponse extends StarResponse {

    private final int reportNumber;
    private final long lastInvoiceNumber;
    private final long lastDNFNumber;
    private final long lastCreditNoteNumber;
    private final long lastDebitNoteNumber;
    private final BigDecimal salesTotal;
    private final BigDecimal creditNotesTotal;
    private final BigDecimal taxFreeVATTotal;
    private final BigDecimal taxRate1VATTotal;
    private final BigDecimal taxRate2VATTotal;
    private final BigDecimal taxRate3VATTotal;

    public DailyCloseReportResponse(int reportNumber, long lastInvoiceNumber, long lastDNFNumber, long lastCreditNoteNumber, long lastDebitNoteNumber, BigDecimal salesTotal, BigDecimal creditNotesTotal, BigDecimal taxFreeVATTotal, BigDecimal taxRate1VATTotal, BigDecimal taxRate2VATTotal, BigDecimal taxRate3VATTotal) {
        this.reportNumber = reportNumber;
        this.lastInvoiceNumber = lastInvoiceNumber;
        this.lastDNFNumber = lastDNFNumber;
        this.lastCreditNoteNumber = lastCreditNoteNumber;
        this.lastDebitNoteNumber = lastDebitNoteNumber;
        this.salesTotal = salesTotal;
        this.creditNotesTotal = creditNotesTotal;
        this.taxFreeVATTotal = taxFreeVATTotal;
        this.taxRate1VATTotal = taxRate1VATTotal;
        this.taxRate2VATTotal = taxRate2VATTotal;
        this.taxRate3VATTotal = taxRate3VATTotal;
    }

    public int getReportNumber() {
        return reportNumber;
    }

    public long getLastInvoiceNumber() {
        return lastInvoiceNumber;
    }

    public long getLastDNFNumber() {
        return lastDNFNumber;
    }

    public long getLastCreditNoteNumber() {
        return lastCreditNoteNumber;
    }

    public long getLastDebitNoteNumber() {
        return lastDebitNoteNumber;
    }

    public BigDecimal getSalesTotal() {
        return salesTotal;
    }

    public BigDecimal getCreditNotesTotal() {
        return creditNotesTotal;
    }

    public BigDecimal getTaxFreeVATTotal() {
        return taxFreeVATTotal;
    }

    public BigDecimal getTaxRate1VATTotal() {
        return taxRate1VATTotal;
    }

    public BigDecimal getTaxRate2VATTotal() {
        return taxRate2VATTotal;
    }

    public BigDecimal getTaxRate3VATTotal() {
        return taxRate3VATTotal;
    }
}
