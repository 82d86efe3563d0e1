/*
 * Holds the totals of a daily close as plain mutable state: document counts, sales and tax
 * amounts, credit-note counts and amounts, ticket counts split into A-type and B-or-C-type, and
 * the last number issued for each document kind. Callers fill it through the setters after
 * construction and read it back through the getters. No method computes, checks or links one field
 * to another. Integer fields start at zero and DecimalNumber fields start at null until set, so
 * readers must allow for null amounts.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class DailyCloseTransaction extends Transaction {
	
	/**
	 * Fixed explicitly, so Java serialization matches streams by this value rather than by a hash
	 * computed from the class shape; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Candidate values for docType, exposed as constants; nothing in this class compares docType
	 * against them, so setDocType accepts any string or null.
	 */
	public static final String Z = "Z";
	public static final String X = "X";
	
	private String docType;
	/**
	 * Counters are plain ints with no range check; negative values pass through the setters
	 * unchanged.
	 */
	private int voidedFiscalDocs;
	private int nonFiscalDocs;
	private int tickets;
	private int lastTicketNumber;
	/**
	 * Amounts stay null until a setter supplies one, and the getters return the stored reference
	 * as it is.
	 */
	private DecimalNumber salesAmount;
	private DecimalNumber vatAmount;
	private DecimalNumber internalTaxesAmount;
	private DecimalNumber perceptionsAmount;
	
    /**
     * Credit-note counts are split into B-or-C and A groups, while each of the four credit-note
     * amounts below holds a single combined figure; nothing here sums the two counts.
     */
    private int amountOfBOrCTypeCreditNotes;
	private int amountOfATypeCreditNotes;
	private DecimalNumber creditNotesAmount;
	private DecimalNumber vatInCreditNotesAmount;
	private DecimalNumber internalTaxesInCreditNotesAmount;
	private DecimalNumber perceptionsInCreditNotesAmount;

	/**
	 * These per-letter ticket counts are stored independently of tickets, and nothing makes them
	 * add up to it.
	 */
	private int amountOfBOrCTypeTickets;
	private int amountOfATypeTickets;
	
	/**
	 * Last-issued numbers for each document kind; like lastTicketNumber, they are raw ints where
	 * zero means either unset or a real zero, and the class cannot tell the two apart.
	 */
	private int lastATypeCreditNote;
	private int lastBOrCTypeCreditNote;
	private int lastATypeInvoiceOrDebitNote;
	private int lastBOrCTypeInvoiceOrDebitNote;

	
	/**
	 * Creates a new instance of DailyCloseTransaction
	 */
	public DailyCloseTransaction(TransactionSubtype type) {
		// Unlike the sibling transactions that fix their subtype, this one takes the subtype from
		// the caller and hands it to Transaction unchanged, so the same class can stand for more
		// than one subtype.
		super(type);
    }
    
    public int getVoidedFiscalDocs() {
		return voidedFiscalDocs;
	}

	public void setVoidedFiscalDocs(int voidedFiscalDocs) {
		this.voidedFiscalDocs = voidedFiscalDocs;
	}

	public int getNonFiscalDocs() {
		return nonFiscalDocs;
	}

	public void setNonFiscalDocs(int nonFiscalDocs) {
		this.nonFiscalDocs = nonFiscalDocs;
	}

	public int getTickets() {
		return tickets;
	}

	public void setTickets(int tickets) {
		this.tickets = tickets;
	}

	public int getLastTicketNumber() {
		return lastTicketNumber;
	}

	public void setLastTicketNumber(int lastTicketNumber) {
		this.lastTicketNumber = lastTicketNumber;
	}

	public DecimalNumber getSalesAmount() {
		return salesAmount;
	}

	public void setSalesAmount(DecimalNumber salesAmount) {
		this.salesAmount = salesAmount;
	}

	public DecimalNumber getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(DecimalNumber vatAmount) {
		this.vatAmount = vatAmount;
	}

	public DecimalNumber getInternalTaxesAmount() {
		return internalTaxesAmount;
	}

	public void setInternalTaxesAmount(DecimalNumber internalTaxesAmount) {
		this.internalTaxesAmount = internalTaxesAmount;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public DecimalNumber getPerceptionsAmount() {
		return perceptionsAmount;
	}

	public void setPerceptionsAmount(DecimalNumber perceptionsAmount) {
		this.perceptionsAmount = perceptionsAmount;
	}

	public int getAmountOfBOrCTypeCreditNotes() {
		return amountOfBOrCTypeCreditNotes;
	}

	public void setAmountOfBOrCTypeCreditNotes(int amountOfBOrCTypeCreditNotes) {
		this.amountOfBOrCTypeCreditNotes = amountOfBOrCTypeCreditNotes;
	}

	public int getAmountOfATypeCreditNotes() {
		return amountOfATypeCreditNotes;
	}

	public void setAmountOfATypeCreditNotes(int amountOfATypeCreditNotes) {
		this.amountOfATypeCreditNotes = amountOfATypeCreditNotes;
	}

	public DecimalNumber getCreditNotesAmount() {
		return creditNotesAmount;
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

	public int getAmountOfBOrCTypeTickets() {
		return amountOfBOrCTypeTickets;
	}

	public void setAmountOfBOrCTypeTickets(int amountOfBOrCTypeTickets) {
		this.amountOfBOrCTypeTickets = amountOfBOrCTypeTickets;
	}

	public int getAmountOfATypeTickets() {
		return amountOfATypeTickets;
	}

	public void setAmountOfATypeTickets(int amountOfATypeTickets) {
		this.amountOfATypeTickets = amountOfATypeTickets;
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

}
