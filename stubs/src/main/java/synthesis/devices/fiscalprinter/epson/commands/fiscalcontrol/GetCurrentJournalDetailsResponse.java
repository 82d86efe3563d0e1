// Stand-in for the Epson driver response GetCurrentJournalDetailsResponse: the numbers and totals of the fiscal day in course (internal taxes are all fixed amounts).
package synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol;

import java.math.BigDecimal;

import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;

public class GetCurrentJournalDetailsResponse extends EpsonResponse {

    private final long lastZReport;
    private final long lastATypeInvoiceOrDebitNote;
    private final long lastBOrCTypeInvoiceOrDebitNote;
    private final long lastATypeCreditNote;
    private final long lastBOrCTypeCreditNote;
    private final int amountOfFiscalTickets;
    private final int amountOfNonFiscalTickets;
    private final int amountOfHomologatedNonFiscalTickets;
    private final int amountOfATypeCancelledTickets;
    private final int amountOfBOrCTypeCancelledTickets;
    private final BigDecimal salesTotal;
    private final BigDecimal vatTotal;
    private final BigDecimal fixedInternalTaxesTotal;
    private final BigDecimal percentageInternalTaxesTotal;
    private final BigDecimal perceptionsTotal;
    private final int amountOfCreditNotes;
    private final int amountOfATypeCreditNotes;
    private final int amountOfBOrCTypeCreditNotes;
    private final BigDecimal creditNotesTotal;
    private final BigDecimal vatInCreditNotesTotal;
    private final BigDecimal fixedInternalTaxesInCreditNotesTotal;
    private final BigDecimal percentageInternalTaxesInCreditNotesTotal;
    private final BigDecimal perceptionsInCreditNotesTotal;

    public GetCurrentJournalDetailsResponse(long lastZReport, long lastATypeInvoiceOrDebitNote, long lastBOrCTypeInvoiceOrDebitNote, long lastATypeCreditNote, long lastBOrCTypeCreditNote, int amountOfFiscalTickets, int amountOfNonFiscalTickets, int amountOfHomologatedNonFiscalTickets, int amountOfATypeCancelledTickets, int amountOfBOrCTypeCancelledTickets, BigDecimal salesTotal, BigDecimal vatTotal, BigDecimal fixedInternalTaxesTotal, BigDecimal percentageInternalTaxesTotal, BigDecimal perceptionsTotal, int amountOfCreditNotes, int amountOfATypeCreditNotes, int amountOfBOrCTypeCreditNotes, BigDecimal creditNotesTotal, BigDecimal vatInCreditNotesTotal, BigDecimal fixedInternalTaxesInCreditNotesTotal, BigDecimal percentageInternalTaxesInCreditNotesTotal, BigDecimal perceptionsInCreditNotesTotal) {
        this.lastZReport = lastZReport;
        this.lastATypeInvoiceOrDebitNote = lastATypeInvoiceOrDebitNote;
        this.lastBOrCTypeInvoiceOrDebitNote = lastBOrCTypeInvoiceOrDebitNote;
        this.lastATypeCreditNote = lastATypeCreditNote;
        this.lastBOrCTypeCreditNote = lastBOrCTypeCreditNote;
        this.amountOfFiscalTickets = amountOfFiscalTickets;
        this.amountOfNonFiscalTickets = amountOfNonFiscalTickets;
        this.amountOfHomologatedNonFiscalTickets = amountOfHomologatedNonFiscalTickets;
        this.amountOfATypeCancelledTickets = amountOfATypeCancelledTickets;
        this.amountOfBOrCTypeCancelledTickets = amountOfBOrCTypeCancelledTickets;
        this.salesTotal = salesTotal;
        this.vatTotal = vatTotal;
        this.fixedInternalTaxesTotal = fixedInternalTaxesTotal;
        this.percentageInternalTaxesTotal = percentageInternalTaxesTotal;
        this.perceptionsTotal = perceptionsTotal;
        this.amountOfCreditNotes = amountOfCreditNotes;
        this.amountOfATypeCreditNotes = amountOfATypeCreditNotes;
        this.amountOfBOrCTypeCreditNotes = amountOfBOrCTypeCreditNotes;
        this.creditNotesTotal = creditNotesTotal;
        this.vatInCreditNotesTotal = vatInCreditNotesTotal;
        this.fixedInternalTaxesInCreditNotesTotal = fixedInternalTaxesInCreditNotesTotal;
        this.percentageInternalTaxesInCreditNotesTotal = percentageInternalTaxesInCreditNotesTotal;
        this.perceptionsInCreditNotesTotal = perceptionsInCreditNotesTotal;
    }

    public long getLastZReport() {
        return lastZReport;
    }

    public long getLastATypeInvoiceOrDebitNote() {
        return lastATypeInvoiceOrDebitNote;
    }

    public long getLastBOrCTypeInvoiceOrDebitNote() {
        return lastBOrCTypeInvoiceOrDebitNote;
    }

    public long getLastATypeCreditNote() {
        return lastATypeCreditNote;
    }

    public long getLastBOrCTypeCreditNote() {
        return lastBOrCTypeCreditNote;
    }

    public int getAmountOfFiscalTickets() {
        return amountOfFiscalTickets;
    }

    public int getAmountOfNonFiscalTickets() {
        return amountOfNonFiscalTickets;
    }

    public int getAmountOfHomologatedNonFiscalTickets() {
        return amountOfHomologatedNonFiscalTickets;
    }

    public int getAmountOfATypeCancelledTickets() {
        return amountOfATypeCancelledTickets;
    }

    public int getAmountOfBOrCTypeCancelledTickets() {
        return amountOfBOrCTypeCancelledTickets;
    }

    public BigDecimal getSalesTotal() {
        return salesTotal;
    }

    public BigDecimal getVatTotal() {
        return vatTotal;
    }

    public BigDecimal getFixedInternalTaxesTotal() {
        return fixedInternalTaxesTotal;
    }

    public BigDecimal getPercentageInternalTaxesTotal() {
        return percentageInternalTaxesTotal;
    }

    public BigDecimal getPerceptionsTotal() {
        return perceptionsTotal;
    }

    public int getAmountOfCreditNotes() {
        return amountOfCreditNotes;
    }

    public int getAmountOfATypeCreditNotes() {
        return amountOfATypeCreditNotes;
    }

    public int getAmountOfBOrCTypeCreditNotes() {
        return amountOfBOrCTypeCreditNotes;
    }

    public BigDecimal getCreditNotesTotal() {
        return creditNotesTotal;
    }

    public BigDecimal getVatInCreditNotesTotal() {
        return vatInCreditNotesTotal;
    }

    public BigDecimal getFixedInternalTaxesInCreditNotesTotal() {
        return fixedInternalTaxesInCreditNotesTotal;
    }

    public BigDecimal getPercentageInternalTaxesInCreditNotesTotal() {
        return percentageInternalTaxesInCreditNotesTotal;
    }

    public BigDecimal getPerceptionsInCreditNotesTotal() {
        return perceptionsInCreditNotesTotal;
    }
}
