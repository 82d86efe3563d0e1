/*
 * Wraps received-payments report data for printing, set once by the constructor and exposed only
 * through a getter. PrintTenderReportItemEvent has an identical field and constructor but is a
 * separate class.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportData;

public class PrintReportTenderItemEvent extends FiscalPrinterEventsSourceEvent {
	
	private ReceivedPaymentsReportData receivedPaymentsReportData; 
	
	public PrintReportTenderItemEvent(ReceivedPaymentsReportData receivedPaymentsReportData) {
		this.receivedPaymentsReportData = receivedPaymentsReportData;
	}

	public ReceivedPaymentsReportData getReceivedPaymentsReportData() {
		return this.receivedPaymentsReportData;
	}
	
}
