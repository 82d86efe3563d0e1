/*
 * Request for an audit report over either a date range or a Z number range, chosen by which
 * constructor is used. Both forms also take a presentation type string.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import java.util.Date;

public class FiscalAuditReportEvent extends FiscalPrinterEventsSourceEvent {
	
	//**************************************************************
	//
	// Private members
	//
	//**************************************************************
	private Date fromDate;
	private Date toDate;
	private Integer fromZ;
	private Integer toZ;
	private String presentationType;
	
	//**************************************************************
    //
    // Constructor
    //
    //**************************************************************
	public FiscalAuditReportEvent(Date from, Date to, String presentationType){
		this.fromDate = from;
		this.toDate = to;
		this.presentationType = presentationType; 
	}
	
	public FiscalAuditReportEvent(Integer from, Integer to, String presentationType){
		this.fromZ = from;
		this.toZ = to;
		this.presentationType = presentationType; 
	}
	
	
	//**************************************************************
    //
    // Public interface
    //
    //**************************************************************
	
	public boolean isByDate(){
		// Tests only fromDate, so new FiscalAuditReportEvent((Date) null, to, type) makes both
		// isByDate and isByZ false.
		return fromDate!=null;
	}
	
	public boolean isByZ(){
		// The Z-range constructor leaves fromDate null and the date constructor leaves fromZ null,
		// so for any one event at most one of isByDate and isByZ is true.
		return fromZ!=null;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public Integer getFromZ() {
		return fromZ;
	}

	public Integer getToZ() {
		return toZ;
	}

	public String getPresentationType() {
		return presentationType;
	}
}
