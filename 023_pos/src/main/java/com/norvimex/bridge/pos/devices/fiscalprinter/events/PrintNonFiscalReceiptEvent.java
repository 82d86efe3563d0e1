/*
 * Requests a non-fiscal receipt built from a ticket, a ticket with received payments, or a list of
 * additional receipts, optionally marked canceled. Every constructor except the
 * ticket-plus-payments one chains into the three-argument form. The controller and POS numbers are
 * null until their setters are called.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;

import java.util.List;

/**
 * Event that can be triggered to start a non fiscal receipt printing.
 */
public class PrintNonFiscalReceiptEvent extends FiscalPrinterEventsSourceEvent {

	private TicketData ticketData;
	private List receivedPaymentLists;
	private List additionalReceipts;
	private String fiscalControllerNumber;
	private String fiscalPosNumber;
	/**
	 * False unless a constructor taking a boolean passes true. No setter exists, so the flag
	 * cannot change after construction.
	 */
	private boolean canceled;

	public PrintNonFiscalReceiptEvent(TicketData ticketData) {
		this(ticketData, null, false);
	}

	public PrintNonFiscalReceiptEvent(List additionalReceipts) {
		this(null, additionalReceipts, false);
	}

	/**
	 * Does not chain to the three-argument constructor, so additionalReceipts stays null and
	 * canceled stays false. It is the only constructor that sets receivedPaymentLists.
	 */
	public PrintNonFiscalReceiptEvent(TicketData ticketData, List receivedPaymentLists) {
		this.ticketData = ticketData;
		this.receivedPaymentLists = receivedPaymentLists;
	}

	public PrintNonFiscalReceiptEvent(List additionalReceipts, boolean canceled) {
		this(null, additionalReceipts, canceled);

	}

	public PrintNonFiscalReceiptEvent(TicketData ticketData, List additionalReceipts, boolean canceled) {
		this.ticketData = ticketData;
		this.additionalReceipts = additionalReceipts;
		this.canceled = canceled;
	}

	public TicketData getTicketData() {
		return ticketData;
	}

	public List getReceivedPaymentLists() {
		return receivedPaymentLists;
	}

	public List getAdditionalReceipts() {
		return additionalReceipts;
	}

	public String getFiscalControllerNumber() {
		return this.fiscalControllerNumber;

	}

	public void setFiscalControllerNumber(String number) {
		this.fiscalControllerNumber = number;

	}

	public String getFiscalPosNumber() {
		return this.fiscalPosNumber;
	}

	public void setFiscalPosNumber(String number) {
		this.fiscalPosNumber = number;
	}

	/**
	 * @return the canceled
	 */
	public boolean isCanceled() {
		return canceled;
	}
}
