/*
 * Holds received-payments report data passed in at construction, through a single getter. It
 * mirrors PrintReportTenderItemEvent field for field while remaining a distinct type.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.ReceivedPaymentsReportData;

public class PrintTenderReportItemEvent extends FiscalPrinterEventsSourceEvent {

	private ReceivedPaymentsReportData receivedPaymentsReportData;
	
	public PrintTenderReportItemEvent(ReceivedPaymentsReportData receivedPaymentsReportData) {
		this.receivedPaymentsReportData = receivedPaymentsReportData;
	}
	
	public ReceivedPaymentsReportData getReceivedPaymentsReportData() {
		return this.receivedPaymentsReportData;
		
	}
}
