/*
 * Snapshot of seven printer status flags, set once in the constructor and never changed. It adds a
 * combined isAllOK check and value-based equals and hashCode, so two snapshots with the same flags
 * compare equal.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.mvp.Event;

public class FiscalPrinterStatusUpdatedEvent extends Event {
	
    private boolean coverOK;
    private boolean receiptPaperOK;
    private boolean journalPaperOK;
    private boolean printerError;
    private boolean commandDelayed;
    private boolean fiscalDocumentInProgress;
    private boolean invoiceNoReturnPointReached;
    
    /**
     * Seven booleans in a row, so swapping two arguments compiles silently; order must match the
     * parameter list.
     */
    public FiscalPrinterStatusUpdatedEvent(boolean coverOk, boolean receiptPaperOk, boolean journalPaperOk, boolean printerError, boolean commandDelayed, boolean fiscalDocumentInProgress, boolean invoiceNoReturnPointReached){
        this.coverOK = coverOk;
        this.receiptPaperOK = receiptPaperOk;
        this.journalPaperOK = journalPaperOk;
        this.printerError = printerError;
        this.commandDelayed = commandDelayed;
        this.fiscalDocumentInProgress = fiscalDocumentInProgress;
        this.invoiceNoReturnPointReached = invoiceNoReturnPointReached;
    }

    public boolean isCoverOK() {
        return coverOK;
    }

    public boolean isReceiptPaperOK() {
        return receiptPaperOK;
    }

    public boolean isJournalPaperOK() {
        return journalPaperOK;
    }
    
    public boolean isAllOK() {
    	// Ignores fiscalDocumentInProgress and invoiceNoReturnPointReached. For example, cover and
    	// both papers OK with no error but commandDelayed true gives false.
    	return isCoverOK() && isReceiptPaperOK() && isJournalPaperOK() && !isPrinterError() && !isCommandDelayed();
    }

	public boolean isPrinterError() {
		return printerError;
	}

	public boolean isCommandDelayed() {
		return commandDelayed;
	}
    
    public boolean isInvoiceNoReturnPointReached() {
        return invoiceNoReturnPointReached;
    }
	
	public boolean isFiscalDocumentInProgress() {
		return fiscalDocumentInProgress;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// FiscalPrinterStatusUpdatedEvent, even with the same flags.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		FiscalPrinterStatusUpdatedEvent that = (FiscalPrinterStatusUpdatedEvent) o;

		if (coverOK != that.coverOK) {
			return false;
		}
		if (receiptPaperOK != that.receiptPaperOK) {
			return false;
		}
		if (journalPaperOK != that.journalPaperOK) {
			return false;
		}
		if (printerError != that.printerError) {
			return false;
		}
		if (commandDelayed != that.commandDelayed) {
			return false;
		}
		if (fiscalDocumentInProgress != that.fiscalDocumentInProgress) {
			return false;
		}
		return invoiceNoReturnPointReached == that.invoiceNoReturnPointReached;

	}

	@Override
	public int hashCode() {
		// Base-31 polynomial over the flags taken as 0 or 1. Only coverOK true gives 31^6 =
		// 887503681, only invoiceNoReturnPointReached true gives 1, and all true gives 917087137.
		// That stays under the int maximum, so the sum never overflows.
		int result = (coverOK ? 1 : 0);
		result = 31 * result + (receiptPaperOK ? 1 : 0);
		result = 31 * result + (journalPaperOK ? 1 : 0);
		result = 31 * result + (printerError ? 1 : 0);
		result = 31 * result + (commandDelayed ? 1 : 0);
		result = 31 * result + (fiscalDocumentInProgress ? 1 : 0);
		result = 31 * result + (invoiceNoReturnPointReached ? 1 : 0);
		return result;
	}
}
