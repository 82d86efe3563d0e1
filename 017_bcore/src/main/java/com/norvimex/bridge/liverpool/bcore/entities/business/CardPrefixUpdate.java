/*
 * Serializable pair that links a bank code to one LiverpoolCardPrefix.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

public class CardPrefixUpdate implements Serializable
{

	/**
	 * An Integer rather than an int, so null stands for a code never set; unboxing that null into
	 * an int throws NullPointerException.
	 */
	private Integer bankCode;
	private LiverpoolCardPrefix liverpoolCardPrefix;

	public Integer getBankCode()
	{
		return bankCode;
	}

	public void setBankCode(final Integer bankCode)
	{
		this.bankCode = bankCode;
	}

	public LiverpoolCardPrefix getLiverpoolCardPrefix()
	{
		return liverpoolCardPrefix;
	}

	public void setLiverpoolCardPrefix(final LiverpoolCardPrefix liverpoolCardPrefix)
	{
		this.liverpoolCardPrefix = liverpoolCardPrefix;
	}
}
