/*
 * Groups terminal code, sequence number, store code and date into one object that does not extend
 * DTO and has no no-argument constructor, so all four values must be passed on creation; nulls are
 * accepted and each setter can replace its value later.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import java.util.Date;

public class PresaleIdentification 
{
	private String terminalCode, seqNumber, storeCode;
	private Date date;
	
	public PresaleIdentification(String terminalCode,  String seqNumber, String storeCode, Date date)
	{
		this.terminalCode = terminalCode;
		this.seqNumber = seqNumber;
		this.storeCode = storeCode;
		this.date = date;
	}
	
	public void setTerminalCode(String value)
	{
		terminalCode = value;
	}
	
	public void setSeqNumber(String value)
	{
		seqNumber = value;
	}
	
	public void setStoreCode(String value)
	{
		storeCode = value;
	}
	
	public void setDate(Date value)
	{
		date = value;
	}
	
	public String getTerminalCode()
	{
		return terminalCode;
	}
	
	public String getSeqNumber()
	{
		return seqNumber;
	}
	
	public String getStoreCode()
	{
		return storeCode;
	}
	
	public Date getDate()
	{
		return date;
	}
}
