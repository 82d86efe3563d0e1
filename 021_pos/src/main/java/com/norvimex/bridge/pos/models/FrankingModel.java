/*
 * Holds a queue of franking requests and prints the request at its head. A system property chosen
 * at construction decides the path: a non-fiscal slip event, or a VCL template command for the POS
 * printer. Callers set the list, print the current request and then remove it, because printing
 * never advances the queue.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalSlipEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.franking.IFrankingModel;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.List;

public class FrankingModel extends AbstractModel implements IFrankingModel {
	protected List requestsQueue;
	private boolean fiscalModel;

	public FrankingModel () {
		// The superclass receives null in place of a task manager.
		super(null);

		// Fiscal mode is set only when the property equals exactly "true"; a missing property
		// (null), "TRUE" or "yes" all leave it false.
		String isFiscalPrinterConfig = System.getProperty("isFiscalPrinterPresent");
		if (Boolean.TRUE.toString().equals(isFiscalPrinterConfig))
			fiscalModel = true;
		else
			fiscalModel = false;
	}
	
	public void printCurrentFranking() {
		BeginFrankingRequestEvent.FrankingRequest frankingRequest = getCurrentFrankingRequest();

		if (frankingRequest != null) {
			// The fiscal path sends the request format as slip text; the other path renders it
			// into the franking template under the "frankingData" parameter.
			if (fiscalModel){
				PrintNonFiscalSlipEvent pniNonFiscalLine = new PrintNonFiscalSlipEvent(frankingRequest.getFormat());
				fire(pniNonFiscalLine);
			} else
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/franking/franking.vcl", 6)
						.putParameter("frankingData", frankingRequest.getFormat())));
				
		}
	}

	public void setFrankingRequests (List frankingRequests) {
		// Keeps the caller's list itself, so removeCurrentFrankingRequest shrinks that same list.
		this.requestsQueue = frankingRequests;
	}

	@Override
	public boolean isFrankingInProgress() {
		return requestsQueue != null && !requestsQueue.isEmpty();
	}

	@Override
	public void cancelFrankings () {
		// Drops the reference without clearing the list, after which isFrankingInProgress reports
		// false.
		requestsQueue = null;
	}

	public BeginFrankingRequestEvent.FrankingRequest getCurrentFrankingRequest () {
		if (requestsQueue != null && !requestsQueue.isEmpty())
			return (BeginFrankingRequestEvent.FrankingRequest) requestsQueue.get(0);
		else
			return null;
	}

	public void removeCurrentFrankingRequest () {
		if (requestsQueue != null && !requestsQueue.isEmpty()) {
			// Removing index 0 moves the next request to the head for the following print call.
			requestsQueue.remove(0);
		}
	}
	
	@Override
	public void whenExecutePOSPrinterCommand(
			EventHandler executePOSPrinterCommandEventHandler) {
		addEventHandler(ExecutePOSPrinterCommandEvent.class, executePOSPrinterCommandEventHandler);
		
	}
	
	@Override
	public void whenPrintNonFiscalSlip(
			EventHandler printNonFiscalSlipEventHandler) {
		addEventHandler(PrintNonFiscalSlipEvent.class, printNonFiscalSlipEventHandler);
	}

	/**
	 * Reports the mode fixed in the constructor; it does not re-read the property.
	 */
	public boolean getFiscalMode()
	{
		return fiscalModel;
	}


}
