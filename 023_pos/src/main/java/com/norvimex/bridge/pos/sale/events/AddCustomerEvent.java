/*
 * Carries one CustomerData value, which the constructor stores and setCustomerData can replace
 * later. getCustomerData returns whatever was stored last, null included.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

public class AddCustomerEvent extends Event
{
	private CustomerData customerData;

	public AddCustomerEvent(final CustomerData customer, final EntryMethodData entryMethod)
	{
		customerData = customer;
	}

	public CustomerData getCustomerData()
	{
		return customerData;
	}

	public void setCustomerData(final CustomerData customerData)
	{
		this.customerData = customerData;
	}

}
