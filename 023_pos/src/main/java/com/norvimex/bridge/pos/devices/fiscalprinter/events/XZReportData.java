/*
 * Mutable holder of the totals and counters of an XZ report, filled through setters and read back
 * through matching getters. Money figures use DecimalNumber and stay null until set. Document
 * numbers and counts are ints that start at 0, so an unset count looks like a true zero. No method
 * derives one value from another, and the class checks no relation between fields, such as between
 * a total and its per-type parts.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class XZReportData {

	private int docNumber;
	/**
	 * Sales-side money totals. Each stays null until its setter runs, so a reader must check for
	 * null before any DecimalNumber arithmetic.
	 */
	private DecimalNumber salesAmount;
	private DecimalNumber vatAmount;
	private DecimalNumber internalTaxesAmount;
	private DecimalNumber perceptionsAmount;
	/**
	 * Credit-note totals, kept apart from the sales totals above. The class never subtracts one
	 * group from the other: with sales 1000 and credit notes 150, both are returned as stored, and
	 * any net 850 is left to the reader.
	 */
	private DecimalNumber creditNotesAmount;
	private DecimalNumber vatInCreditNotesAmount;
	private DecimalNumber internalTaxesInCreditNotesAmount;
	private DecimalNumber perceptionsInCreditNotesAmount;
	/**
	 * Last-used number for each document kind, stored exactly as set. Nothing checks that a number
	 * only grows between reports.
	 */
	private int lastTicketNumber;
	private int lastATypeInvoiceOrDebitNote;
	private int lastBOrCTypeInvoiceOrDebitNote;
	private int lastATypeCreditNote;
	private int lastBOrCTypeCreditNote;
	private int lastHomologatedNonFiscalTicket;
	private int lastNonFiscalTicket;
	/**
	 * Document counts. The totals and their per-type splits are set independently, so nothing
	 * forces tickets to equal the A-type count plus the B-or-C-type count.
	 */
	private int tickets;
	private int voidedFiscalDocs;
	private int amountOfATypeTickets;
	private int amountOfATypeVoidedTickets;
	private int amountOfBOrCTypeTickets;
	private int amountOfBOrCTypeVoidedTickets;
	private int amountOfCreditNotes;
	private int amountOfATypeCreditNotes;
	private int amountOfBOrCTypeCreditNotes;
	private int nonFiscalDocs;
	/**
	 * Set to false, which is also the Java default. It changes only through setRecovered.
	 */
	private boolean recovered = false;

	public int getDocNumber() {
		return this.docNumber;
	}

	public void setDocNumber(int docNumber) {
		this.docNumber = docNumber;
	}

	/**
	 * Returns null if setSalesAmount was never called, like every DecimalNumber getter in this
	 * class.
	 */
	public DecimalNumber getSalesAmount() {
		return this.salesAmount;
	}

	public void setSalesAmount(DecimalNumber salesAmount) {
		this.salesAmount = salesAmount;
	}

	public DecimalNumber getVatAmount() {
		return this.vatAmount;
	}

	public void setVatAmount(DecimalNumber vatAmount) {
		this.vatAmount = vatAmount;
	}

	public DecimalNumber getInternalTaxesAmount() {
		return this.internalTaxesAmount;
	}

	public void setInternalTaxesAmount(DecimalNumber internalTaxesAmount) {
		this.internalTaxesAmount = internalTaxesAmount;
	}

	public DecimalNumber getPerceptionsAmount() {
		return this.perceptionsAmount;
	}

	public void setPerceptionsAmount(DecimalNumber perceptionsAmount) {
		this.perceptionsAmount = perceptionsAmount;
	}

	/**
	 * Returns the credit-note total as set, with no sign change. Whether it is stored as positive
	 * or negative is up to the caller.
	 */
	public DecimalNumber getCreditNotesAmount() {
		return this.creditNotesAmount;
	}

	public void setCreditNotesAmount(DecimalNumber creditNotesAmount) {
		this.creditNotesAmount = creditNotesAmount;
	}

	public DecimalNumber getVatInCreditNotesAmount() {
		return vatInCreditNotesAmount;
	}

	public void setVatInCreditNotesAmount(DecimalNumber vatInCreditNotesAmount) {
		this.vatInCreditNotesAmount = vatInCreditNotesAmount;
	}

	public DecimalNumber getInternalTaxesInCreditNotesAmount() {
		return internalTaxesInCreditNotesAmount;
	}

	public void setInternalTaxesInCreditNotesAmount(
			DecimalNumber internalTaxesInCreditNotesAmount) {
		this.internalTaxesInCreditNotesAmount = internalTaxesInCreditNotesAmount;
	}

	public DecimalNumber getPerceptionsInCreditNotesAmount() {
		return perceptionsInCreditNotesAmount;
	}

	public void setPerceptionsInCreditNotesAmount(
			DecimalNumber perceptionsInCreditNotesAmount) {
		this.perceptionsInCreditNotesAmount = perceptionsInCreditNotesAmount;
	}

	/**
	 * Plain int storage. Zero, negative or repeated numbers are accepted as they are.
	 */
	public int getLastTicketNumber() {
		return lastTicketNumber;
	}

	public void setLastTicketNumber(int lastTicketNumber) {
		this.lastTicketNumber = lastTicketNumber;
	}

	public int getLastATypeInvoiceOrDebitNote() {
		return lastATypeInvoiceOrDebitNote;
	}

	public void setLastATypeInvoiceOrDebitNote(int lastATypeInvoiceOrDebitNote) {
		this.lastATypeInvoiceOrDebitNote = lastATypeInvoiceOrDebitNote;
	}

	public int getLastBOrCTypeInvoiceOrDebitNote() {
		return lastBOrCTypeInvoiceOrDebitNote;
	}

	public void setLastBOrCTypeInvoiceOrDebitNote(
			int lastBOrCTypeInvoiceOrDebitNote) {
		this.lastBOrCTypeInvoiceOrDebitNote = lastBOrCTypeInvoiceOrDebitNote;
	}

	public int getLastATypeCreditNote() {
		return lastATypeCreditNote;
	}

	public void setLastATypeCreditNote(int lastATypeCreditNote) {
		this.lastATypeCreditNote = lastATypeCreditNote;
	}

	public int getLastBOrCTypeCreditNote() {
		return lastBOrCTypeCreditNote;
	}

	public void setLastBOrCTypeCreditNote(int lastBOrCTypeCreditNote) {
		this.lastBOrCTypeCreditNote = lastBOrCTypeCreditNote;
	}

	public int getLastHomologatedNonFiscalTicket() {
		return lastHomologatedNonFiscalTicket;
	}

	public void setLastHomologatedNonFiscalTicket(
			int lastHomologatedNonFiscalTicket) {
		this.lastHomologatedNonFiscalTicket = lastHomologatedNonFiscalTicket;
	}

	public int getLastNonFiscalTicket() {
		return lastNonFiscalTicket;
	}

	public void setLastNonFiscalTicket(int lastNonFiscalTicket) {
		this.lastNonFiscalTicket = lastNonFiscalTicket;
	}

	public int getTickets() {
		return tickets;
	}

	/**
	 * Overwrites the count rather than adding to it. A caller accumulating tickets must read the
	 * value, add to it, and set it again.
	 */
	public void setTickets(int tickets) {
		this.tickets = tickets;
	}

	public int getVoidedFiscalDocs() {
		return voidedFiscalDocs;
	}

	/**
	 * Also overwritten, not incremented. The voided counts per type live in separate fields and
	 * are never summed into this one.
	 */
	public void setVoidedFiscalDocs(int voidedFiscalDocs) {
		this.voidedFiscalDocs = voidedFiscalDocs;
	}

	public int getAmountOfATypeTickets() {
		return amountOfATypeTickets;
	}

	public void setAmountOfATypeTickets(int amountOfATypeTickets) {
		this.amountOfATypeTickets = amountOfATypeTickets;
	}

	public int getAmountOfATypeVoidedTickets() {
		return amountOfATypeVoidedTickets;
	}

	public void setAmountOfATypeVoidedTickets(int amountOfATypeVoidedTickets) {
		this.amountOfATypeVoidedTickets = amountOfATypeVoidedTickets;
	}

	public int getAmountOfBOrCTypeTickets() {
		return amountOfBOrCTypeTickets;
	}

	public void setAmountOfBOrCTypeTickets(int amountOfBOrCTypeTickets) {
		this.amountOfBOrCTypeTickets = amountOfBOrCTypeTickets;
	}

	public int getAmountOfBOrCTypeVoidedTickets() {
		return amountOfBOrCTypeVoidedTickets;
	}

	public void setAmountOfBOrCTypeVoidedTickets(
			int amountOfBOrCTypeVoidedTickets) {
		this.amountOfBOrCTypeVoidedTickets = amountOfBOrCTypeVoidedTickets;
	}

	public int getAmountOfCreditNotes() {
		return amountOfCreditNotes;
	}

	/**
	 * Stored independently of the A-type and B-or-C-type credit-note counts. For example, setting
	 * 5 here and 2 and 2 there keeps 5, 2 and 2, with no recount or check.
	 */
	public void setAmountOfCreditNotes(int amountOfCreditNotes) {
		this.amountOfCreditNotes = amountOfCreditNotes;
	}

	public int getAmountOfATypeCreditNotes() {
		return amountOfATypeCreditNotes;
	}

	public void setAmountOfATypeCreditNotes(int amountOfATypeCreditNotes) {
		this.amountOfATypeCreditNotes = amountOfATypeCreditNotes;
	}

	public int getAmountOfBOrCTypeCreditNotes() {
		return amountOfBOrCTypeCreditNotes;
	}

	public void setAmountOfBOrCTypeCreditNotes(int amountOfBOrCTypeCreditNotes) {
		this.amountOfBOrCTypeCreditNotes = amountOfBOrCTypeCreditNotes;
	}

	public int getNonFiscalDocs() {
		return nonFiscalDocs;
	}

	/**
	 * Independent of lastNonFiscalTicket and lastHomologatedNonFiscalTicket. The class never
	 * derives this count from those numbers.
	 */
	public void setNonFiscalDocs(int nonFiscalDocs) {
		this.nonFiscalDocs = nonFiscalDocs;
	}

	/**
	 * Returns whatever setRecovered last stored, or false for a new instance.
	 */
	public boolean isRecovered() {
		return recovered;
	}

	public void setRecovered(boolean recovered) {
		this.recovered = recovered;
	}

}
