/*
 * Serializable ExtensibleEntity for one bank entry. It holds a security code length, a
 * description, an affiliation, a puntosBancomer flag and an idGsa value alongside its id. Every
 * field is read and written through plain accessors, with no checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Bank catalogue entry. It keeps its id in its own int field.
 */
public class BankLiverpool extends ExtensibleEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * An int, so an entry that never had it set reads as 0 rather than null; the same holds for id
	 * and idGsa.
	 */
	private int securityCodeLength;
	private String bankDesc;
	private String bankAfiliation;
	private boolean puntosBancomer;
	private int idGsa;

	public int getSecurityCodeLength()
	{
		return securityCodeLength;
	}

	public void setSecurityCodeLength(final int securityCodeLength)
	{
		this.securityCodeLength = securityCodeLength;
	}

	public String getBankDesc()
	{
		return bankDesc;
	}

	public void setBankDesc(final String bankDesc)
	{
		this.bankDesc = bankDesc;
	}

	public int getId()
	{
		return id;
	}

	public void setId(final int id)
	{
		this.id = id;
	}

	public String getBankAfiliation()
	{
		return bankAfiliation;
	}

	public void setBankAfiliation(final String bankAfiliation)
	{
		this.bankAfiliation = bankAfiliation;
	}

	public boolean isPuntosBancomer() {
		return puntosBancomer;
	}

	public void setPuntosBancomer(boolean puntosBancomer) {
		this.puntosBancomer = puntosBancomer;
	}

	public int getIdGsa()
	{
		return idGsa;
	}

	public void setIdGsa(int idGsa)
	{
		this.idGsa = idGsa;
	}
}
