/*
 * Representation for one account number and its cards: cards are appended to a list, and one card
 * can be marked as selected without any check that it is in that list.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class CreditRepresentation extends Representation
{

	private String accountNumber;

	/**
	 * Starts as an empty list so addAccountCardData works without a prior set; after
	 * setAccountCardDataList(null) the next add throws NullPointerException.
	 */
	private List accountCardDataList = new ArrayList();

	private AccountCardData selected;

	public String getAccountNumber()
	{
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	public List getAccountCardDataList()
	{
		return this.accountCardDataList;
	}

	public void setAccountCardDataList(List accountCardDataList)
	{
		this.accountCardDataList = accountCardDataList;
	}

	public void addAccountCardData(AccountCardData accountCard)
	{
		this.accountCardDataList.add(accountCard);
	}

	public AccountCardData getSelected()
	{
		return selected;
	}

	public void setSelected(AccountCardData selected)
	{
		this.selected = selected;
	}

}
