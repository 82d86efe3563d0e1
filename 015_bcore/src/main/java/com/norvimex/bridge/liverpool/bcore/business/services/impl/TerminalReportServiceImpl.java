/*
 * Generates a terminal report in two steps on the service Context. terminalReportOperation fills
 * the Context, and the factory turns it into TicketDataLiverpool. That ticket is stored under
 * ticketDataToPrinter so terminalReportPrintOperation can print it. The returned document is
 * attached to the ticket before it goes back to the caller.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.TerminalReportService;

import java.util.Map;

public class TerminalReportServiceImpl extends AbstractService implements TerminalReportService 
{
	
	/**
	 * Implementa el m&eacute;todo generateTerminalReport().
	 * 
	 * @see com.norvimex.bridge.liverpool.bcore.business.services.TerminalReportService#generateTerminalReport(java.util.Map)
	 */
	@Override	
	@SuppressWarnings("unchecked")
	public TicketDataLiverpool generateTerminalReport(Map params) 
	{
	    Context context = getContext();
	    context.putAll(params);

	    // Set after params are merged, so this template name always replaces any printerTemplate
	    // passed in.
	    getContext().put( "printerTemplate", "terminalReport.vcl" );
	    
	    // These casts throw ClassCastException if params gave printerTypeName as a non-String or
	    // printerStationType as a non-Integer; a missing key stores null.
	    getContext().put( "printerTypeName", (String) context.get( "printerTypeName" ) );
	    getContext().put( "printerStationType", (Integer) context.get( "printerStationType" ) );
	    	    
	    Operations.doit("terminalReportOperation", getContext());
	 
	    TicketDataLiverpool ticketData = (TicketDataLiverpool) RepresentationsLiverpoolFactory.createForTerminalReport(getContext());
	    // Must be stored before the print operation runs, since that operation is handed this
	    // Context.
	    getContext().put("ticketDataToPrinter", ticketData);
	    // The print operation's return value is cast to a printer document, so it must return that
	    // type or null.
	    PrinterDocumentRepresentation printerDoc = (PrinterDocumentRepresentation) Operations.doit("terminalReportPrintOperation", getContext());
	    ticketData.setPrinterDocumentRepresentation(printerDoc);
	    
	    getContext().put("ticketDataToPrinter", ticketData);
	    
	    return ticketData;
	}
}
