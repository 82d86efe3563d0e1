/*
 * Serializable ExtensibleEntity for a bank record holding an int idBank, a tenderCode, a gsaId, a
 * puntosBancomer flag and a description, with plain accessors and no logic.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class BankSuburbia extends ExtensibleEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive ints default to 0, so an unset idBank, tenderCode or gsaId cannot be told apart
	 * from a stored 0.
	 */
	private int idBank;
	private int tenderCode;
	private int gsaId;
	private boolean puntosBancomer;
	private String description;

	public int getIdBank()
	{
		return idBank;
	}

	public void setIdBank(final int idBank)
	{
		this.idBank = idBank;
	}

	public int getTenderCode()
	{
		return tenderCode;
	}

	public void setTenderCode(final int tenderCode)
	{
		this.tenderCode = tenderCode;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String description)
	{
		this.description = description;
	}

	public int getGsaId() {
		return gsaId;
	}

	public void setGsaId(int gsaId) {
		this.gsaId = gsaId;
	}

	public boolean isPuntosBancomer() {
		return puntosBancomer;
	}

	public void setPuntosBancomer(boolean puntosBancomer) {
		this.puntosBancomer = puntosBancomer;
	}
}
