/*
 * Plain data holder for one confirmation. It gathers owner, recipient, channel, store, terminal,
 * remission, amount, agent and message fields, all kept as Strings. Lists of payments and items
 * sit beside them. Each field has a getter and setter that store the value as given, with no
 * checks or conversion.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.List;

public class ConfirmaMesaRegalo
{

	private String eventOwnerId;
	private String recipientIndex;
	/**
	 * Kept as a String, not a boolean, so whatever text the caller sets is passed along unchanged;
	 * nothing here maps it to true or false.
	 */
	private String isEventOwnerSelfPurchase;
	private String emailId;
	/**
	 * A date held as text with no format enforced, so every caller must agree on one.
	 */
	private String specifiedActionDate;
	/**
	 * Stored as text; the address form is not validated.
	 */
	private String sourceServerIpAddress;
	private String originChannelType;
	private String boletaNumber;
	private String terminalNumber;
	private String storeNumber;
	private String remissionNumber;
	private String remissionType;
	/**
	 * The total is a String, so no rounding or numeric check happens here; a value such as
	 * "1250.50" is stored exactly as given and must be parsed before any arithmetic.
	 */
	private String totalOrderAmount;
	private String agentId;
	private String messageId;
	private String customMessageFromGuestOrOwner;
	private String actionType;
	/**
	 * Raw List with no element type, so the compiler cannot check what goes into payments or
	 * items, and readers must cast each element they take out.
	 */
	private List payments;
	private List items;

	// GETTERS AND SETTERS

	public String getEventOwnerId()
	{
		return eventOwnerId;
	}

	public void setEventOwnerId(final String eventOwnerId)
	{
		this.eventOwnerId = eventOwnerId;
	}

	public String getRecipientIndex()
	{
		return recipientIndex;
	}

	public void setRecipientIndex(final String recipientIndex)
	{
		this.recipientIndex = recipientIndex;
	}

	public String getIsEventOwnerSelfPurchase()
	{
		return isEventOwnerSelfPurchase;
	}

	public void setIsEventOwnerSelfPurchase(final String isEventOwnerSelfPurchase)
	{
		this.isEventOwnerSelfPurchase = isEventOwnerSelfPurchase;
	}

	public String getEmailId()
	{
		return emailId;
	}

	public void setEmailId(final String emailId)
	{
		this.emailId = emailId;
	}

	public String getSpecifiedActionDate()
	{
		return specifiedActionDate;
	}

	public void setSpecifiedActionDate(final String specifiedActionDate)
	{
		this.specifiedActionDate = specifiedActionDate;
	}

	public String getSourceServerIpAddress()
	{
		return sourceServerIpAddress;
	}

	public void setSourceServerIpAddress(final String sourceServerIpAddress)
	{
		this.sourceServerIpAddress = sourceServerIpAddress;
	}

	public String getOriginChannelType()
	{
		return originChannelType;
	}

	public void setOriginChannelType(final String originChannelType)
	{
		this.originChannelType = originChannelType;
	}

	public String getBoletaNumber()
	{
		return boletaNumber;
	}

	public void setBoletaNumber(final String boletaNumber)
	{
		this.boletaNumber = boletaNumber;
	}

	public String getTerminalNumber()
	{
		return terminalNumber;
	}

	public void setTerminalNumber(final String terminalNumber)
	{
		this.terminalNumber = terminalNumber;
	}

	public String getStoreNumber()
	{
		return storeNumber;
	}

	public void setStoreNumber(final String storeNumber)
	{
		this.storeNumber = storeNumber;
	}

	public String getRemissionNumber()
	{
		return remissionNumber;
	}

	public void setRemissionNumber(final String remissionNumber)
	{
		this.remissionNumber = remissionNumber;
	}

	public String getRemissionType()
	{
		return remissionType;
	}

	public void setRemissionType(final String remissionType)
	{
		this.remissionType = remissionType;
	}

	public String getTotalOrderAmount()
	{
		return totalOrderAmount;
	}

	public void setTotalOrderAmount(final String totalOrderAmount)
	{
		this.totalOrderAmount = totalOrderAmount;
	}

	public String getAgentId()
	{
		return agentId;
	}

	public void setAgentId(final String agentId)
	{
		this.agentId = agentId;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(final String messageId)
	{
		this.messageId = messageId;
	}

	public String getCustomMessageFromGuestOrOwner()
	{
		return customMessageFromGuestOrOwner;
	}

	public void setCustomMessageFromGuestOrOwner(final String customMessageFromGuestOrOwner)
	{
		this.customMessageFromGuestOrOwner = customMessageFromGuestOrOwner;
	}

	public String getActionType()
	{
		return actionType;
	}

	public void setActionType(final String actionType)
	{
		this.actionType = actionType;
	}

	public List getPayments()
	{
		return payments;
	}

	/**
	 * Stores the caller's list itself, not a copy, so this holder and the caller share one
	 * payments list; null is accepted and returned as is.
	 */
	public void setPayments(final List payments)
	{
		this.payments = payments;
	}

	public List getItems()
	{
		return items;
	}

	/**
	 * Same rule as setPayments: the items list is kept by reference, so changes the caller makes
	 * afterwards are seen here.
	 */
	public void setItems(final List items)
	{
		this.items = items;
	}

}
