/*
 * Holds pickup details for an order as three plain strings: a contact name, an additional
 * information string and retirementStoreCode, none of them validated and each null until set.
 */
package com.norvimex.bridge.bcore.business.representations;

public class CustomerOrderPickupData
{
	
	private String contactName;
	/**
	 * Has the same property name as in CustomerOrderDeliveryData, but the two classes share no
	 * field or type.
	 */
	private String additionalDeliveryInformation;
	private String retirementStoreCode;	

	
	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}

	public String getContactName()
	{
		return this.contactName;
	}

	public void setAdditionalDeliveryInformation(String additionalDeliveryInformation)
	{
		this.additionalDeliveryInformation = additionalDeliveryInformation;
	}

	public String getAdditionalDeliveryInformation()
	{
		return this.additionalDeliveryInformation;
	}

	public void setRetirementStoreCode(String retirementStoreCode)
	{
	this.retirementStoreCode = retirementStoreCode;
	}
	
	public String getRetirementStoreCode()
	{
	return this.retirementStoreCode;
	}

}
