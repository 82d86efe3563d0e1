/*
 * Identifies a customer order by terminal code, sequence number, store code and date, all supplied
 * to the only declared constructor and changeable later through setters. The sequence number is
 * kept as a String. Persistence behaviour comes from ExtensibleEntity.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.util.Date;

public class CustomerOrderIdentification extends ExtensibleEntity
{

	private static final long serialVersionUID = 1L;
	
	
	private String terminalCode;
	private String seqNumber;
	private String storeCode;
	private Date date;
	
	/**
	 * With no no-argument constructor declared, every instance is created with all four values,
	 * though any of them may be null.
	 */
	public CustomerOrderIdentification(String terminalCode, String seqNumber, String storeCode, Date date)
	{
		super();
		this.terminalCode = terminalCode;
		this.seqNumber = seqNumber;
		this.storeCode = storeCode;
		this.date = date;
	}
	
	public String getTerminalCode()
	{
		return terminalCode;
	}
	public void setTerminalCode(String terminalCode)
	{
		this.terminalCode = terminalCode;
	}
	public String getSeqNumber()
	{
		return seqNumber;
	}
	public void setSeqNumber(String seqNumber)
	{
		this.seqNumber = seqNumber;
	}
	public String getStoreCode()
	{
		return storeCode;
	}
	public void setStoreCode(String storeCode)
	{
		this.storeCode = storeCode;
	}
	public Date getDate()
	{
		return date;
	}
	public void setDate(Date date)
	{
		this.date = date;
	}

}
