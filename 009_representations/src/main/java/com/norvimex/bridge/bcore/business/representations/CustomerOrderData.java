/*
 * Describes a customer order as plain properties. These are its id, creation and estimated
 * availability dates, customer identification and name, total amount, a version number, and four
 * linked objects for type, state, delivery and pickup. Items travel in a raw List. No setter
 * validates its argument and no getter creates a default, so each field stays null until set.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;
import java.util.List;

public class CustomerOrderData
{
	private Integer		customerOrderId;
	private Date		creationDate;
	private Date		estimatedAvailabilityDate;
	private String		customerIdentificationNumber;
	private String		customerFullname;
	/**
	 * The total is stored as given; nothing here sums it from the item list.
	 */
	private DecimalNumber totalAmount;
	

	
	private CustomerOrderTypeData typeData;
	private CustomerOrderStateData stateData;
	/**
	 * Delivery and pickup are independent fields; both can be set or both left null, since neither
	 * setter clears the other.
	 */
	private CustomerOrderDeliveryData deliveryData;
	private CustomerOrderPickupData pickupData;
	
	/**
	 * Raw list, null until setItemDataList; unlike the customer beans, its getter creates no empty
	 * list, so callers must check for null before iterating.
	 */
	private List			itemDataList;
	/**
	 * Boxed Integer held only as a value; this class never increments or compares it.
	 */
	private Integer			  lastVersionNumber;


	public void setLastVersionNumber(Integer number) {
		this.lastVersionNumber = number;
	}


	public Integer getLastVersionNumber() {
		return lastVersionNumber;
	}


	public Integer getCustomerOrderId()
	{
		return customerOrderId;
	}

	public void setCustomerOrderId(Integer customerOrderId)
	{
		this.customerOrderId = customerOrderId;
	}

	public Date getEstimatedAvailabilityDate()
	{
		return estimatedAvailabilityDate;
	}

	public void setEstimatedAvailabilityDate(Date estimatedAvailabilityDate)
	{
		this.estimatedAvailabilityDate = estimatedAvailabilityDate;
	}
	
	public List getItemDataList()
	{
		return itemDataList;
	}

	public void setItemDataList(List itemDataList)
	{
		this.itemDataList = itemDataList;
	}
	
	

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public String getCustomerIdentificationNumber()
	{
		return customerIdentificationNumber;
	}

	public void setCustomerIdentificationNumber(
			String customerIdentificationNumber)
	{
		this.customerIdentificationNumber = customerIdentificationNumber;
	}

	public String getCustomerFullname()
	{
		return customerFullname;
	}

	public void setCustomerFullname(String customerFullname)
	{
		this.customerFullname = customerFullname;
	}

	public CustomerOrderTypeData getTypeData()
	{
		return typeData;
	}

	public void setTypeData(CustomerOrderTypeData typeData)
	{
		this.typeData = typeData;
	}

	public CustomerOrderStateData getStateData()
	{
		return stateData;
	}

	public void setStateData(CustomerOrderStateData stateData)
	{
		this.stateData = stateData;
	}

	public DecimalNumber getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(DecimalNumber totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setDeliveryData(CustomerOrderDeliveryData deliveryData) {
		this.deliveryData = deliveryData;
	}
	
	public CustomerOrderDeliveryData getDeliveryData() {
		return deliveryData;
	}
	
	public void setPickupData(CustomerOrderPickupData pickupData) {
		this.pickupData = pickupData;
	}
	
	public CustomerOrderPickupData getPickupData() {
		return pickupData;
	}
}
