/*
 * Carries the ticket to print as a fiscal receipt, along with receipt, Z, controller and POS
 * numbers. The constructor takes only the ticket. The other four values stay unset until their
 * setters are called, so code reading them must be prepared for null strings and a zero Z number.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;

/**
 * Indicates that a fiscal receipt should be printed
 */
public class PrintFiscalReceiptEvent extends FiscalPrinterEventsSourceEvent {

	private TicketData ticketData;
	private String fiscalReceiptNumber;
	/**
	 * Zero until setCurrentZNumber runs, because an int field has no null state. A reader
	 * therefore cannot tell an unset Z number from a real zero.
	 */
	private int currentZNumber;
	private String fiscalControllerNumber;
	private String fiscalPosNumber;

	public PrintFiscalReceiptEvent(TicketData ticketData) {
		this.ticketData = ticketData;
	}

	public TicketData getTicketData() {
		return ticketData;
	}

	public void setTicketData(TicketData ticketData) {
		this.ticketData = ticketData;
	}

	public String getFiscalReceiptNumber() {
		return fiscalReceiptNumber;
	}

	public void setFiscalReceiptNumber(String fiscalReceiptNumber) {
		this.fiscalReceiptNumber = fiscalReceiptNumber;
	}

	public int getCurrentZNumber() {
		return this.currentZNumber;
	}

	public void setCurrentZNumber(int number) {
		this.currentZNumber = number;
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

}
