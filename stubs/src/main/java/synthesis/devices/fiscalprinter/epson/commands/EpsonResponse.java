// Stand-in for the Epson driver response: the printer state and the response code of an answer.
package synthesis.devices.fiscalprinter.epson.commands;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;

public class EpsonResponse extends Response {

    public static final int OK = 0x0000;
    public static final int INVALID_COMMAND_FOR_STATE = 0x0801;

    private int responseCode = OK;
    private String responseMessage = "OK";
    private DocumentTypeInProgress documentTypeInProgress = DocumentTypeInProgress.NO_DOCUMENT;
    private boolean fiscalJournalOpen;
    private boolean cashdrawerOpen;

    public static enum PaperStatus {
        OK, LOW_PAPER, NO_PAPER
    }

    public static enum FiscalMemoryStatus {
        OK, ALMOST_FULL, FULL, BROKEN
    }

    public static enum DocumentTypeInProgress {
        NO_DOCUMENT, TICKET, INVOICE, DEBIT_NOTE, CREDIT_NOTE, DNF_TICKET, DNFH
    }

    protected void capture(FiscalPrinterSimulator printer) {
        switch (printer.getDocumentKind()) {
            case FiscalPrinterSimulator.TICKET:
                documentTypeInProgress = DocumentTypeInProgress.TICKET;
                break;
            case FiscalPrinterSimulator.INVOICE:
                documentTypeInProgress = DocumentTypeInProgress.INVOICE;
                break;
            case FiscalPrinterSimulator.CREDIT_NOTE:
                documentTypeInProgress = DocumentTypeInProgress.CREDIT_NOTE;
                break;
            case FiscalPrinterSimulator.NON_FISCAL:
                documentTypeInProgress = DocumentTypeInProgress.DNF_TICKET;
                break;
            case FiscalPrinterSimulator.DNFH:
                documentTypeInProgress = DocumentTypeInProgress.DNFH;
                break;
            default:
                documentTypeInProgress = DocumentTypeInProgress.NO_DOCUMENT;
        }
        fiscalJournalOpen = printer.isFiscalJournalOpen();
        cashdrawerOpen = printer.pollDrawerOpen();
    }

    /** Marks the answer of a refused command. */
    public void setError(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public boolean isResponseCodeOk() {
        return responseCode == OK;
    }

    public boolean isSuccess() {
        return super.isSuccess() && isResponseCodeOk();
    }

    public DocumentTypeInProgress getDocumentTypeInProgress() {
        return documentTypeInProgress;
    }

    public boolean isFiscalJournalOpen() {
        return fiscalJournalOpen;
    }

    public boolean isCashdrawerOpen() {
        return cashdrawerOpen;
    }

    public PaperStatus getJournalPaperStatus() {
        return PaperStatus.OK;
    }

    public PaperStatus getReceiptPaperStatus() {
        return PaperStatus.OK;
    }

    public FiscalMemoryStatus getFiscalMemoryStatus() {
        return FiscalMemoryStatus.OK;
    }

    public boolean isCoverOpen() {
        return false;
    }

    public boolean isPrinterStatusError() {
        return false;
    }

    public String toString() {
        return getClass().getName() + "[responseCode=0x" + Integer.toHexString(responseCode) + " " + responseMessage
                + ", document=" + documentTypeInProgress + ", fiscalJournalOpen=" + fiscalJournalOpen + "]";
    }
}
