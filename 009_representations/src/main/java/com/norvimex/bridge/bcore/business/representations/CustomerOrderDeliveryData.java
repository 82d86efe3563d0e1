/*
 * Holds delivery details for an order: a contact person, the shipment address as a single string,
 * a shipment price and an additional information string, each null until its setter runs.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CustomerOrderDeliveryData
{
	
	private String		contactPerson;
	/**
	 * Stored exactly as given; unlike the loyalty amount in CustomerAccountData, no newScale()
	 * call is applied.
	 */
	private DecimalNumber		shipmentPrice;
	private String		additionalDeliveryInformation;
	private String		shipmentAddress;
	

	public void setContactPerson(String contactPerson)
	{
		this.contactPerson = contactPerson;
	}

	public String getContactPerson()
	{
		return contactPerson;
	}
	
	public void setShipmentAddress(String shipmentAddress)
	{
		this.shipmentAddress = shipmentAddress;
	}

	public String getShipmentAddress()
	{
		return shipmentAddress;
	}
	
		
	public void setShipmentPrice(DecimalNumber shipmentPrice)
	{
		this.shipmentPrice = shipmentPrice;
	}

	public DecimalNumber getShipmentPrice()
	{
		return this.shipmentPrice;
	}

	public void setAdditionalDeliveryInformation(String additionalDeliveryInformation)
	{
		this.additionalDeliveryInformation = additionalDeliveryInformation;
	}

	public String getAdditionalDeliveryInformation()
	{
		return this.additionalDeliveryInformation;
	}

}
