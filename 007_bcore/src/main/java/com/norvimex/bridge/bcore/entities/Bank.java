/*
 * Serializable record of a bank: its id, name, code, whether checks are allowed, and who created
 * and last modified it and when. Getters and setters only read and write the fields, so no value
 * is checked or defaulted, and nothing in this class fills the audit fields itself.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;
import java.util.Date;

public class Bank implements Serializable
{

	private static final long	serialVersionUID	= 7310260327625084395L;

	/**
	 * Integer rather than int, so the id stays null until setBankId assigns it.
	 */
	private Integer				bankId;
	private String				bankName;
	// Indica si la casa habilita o no a la plaza para operar con cheques
	private boolean				allowChecks;
	// Audit fields
	private Integer				creationOperator;
	private Date				creationDate;
	private Integer				modificationOperator;
	private Date				modificationDate;

	/**
	 * Stored separately from bankId; the class never derives one from the other.
	 */
	private String				bankCode;

	/**
	 * allowChecks is a primitive boolean, so a new Bank reports false until setAllowChecks(true)
	 * is called.
	 */
	public boolean isAllowChecks()
	{
		return allowChecks;
	}

	public void setAllowChecks(boolean allowChecks)
	{
		this.allowChecks = allowChecks;
	}

	public Integer getBankId()
	{
		return bankId;
	}

	public void setBankId(Integer bankId)
	{
		this.bankId = bankId;
	}

	public String getBankName()
	{
		return bankName;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public Integer getCreationOperator()
	{
		return creationOperator;
	}

	public void setCreationOperator(Integer creationOperator)
	{
		this.creationOperator = creationOperator;
	}

	public Date getModificationDate()
	{
		return modificationDate;
	}

	public void setModificationDate(Date modificationDate)
	{
		this.modificationDate = modificationDate;
	}

	public Integer getModificationOperator()
	{
		return modificationOperator;
	}

	public void setModificationOperator(Integer modificationOperator)
	{
		this.modificationOperator = modificationOperator;
	}

	public String getBankCode()
	{
		return bankCode;
	}

	public void setBankCode(String bankCode)
	{
		this.bankCode = bankCode;
	}

}
