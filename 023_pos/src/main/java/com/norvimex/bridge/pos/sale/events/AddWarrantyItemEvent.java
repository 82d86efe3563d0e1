/*
 * Holds the data for adding a warranty: its own code, the covered item's code, a sequence number,
 * an entry method and a raw additional-data map. It also holds the price, percentage and net cost
 * as DecimalNumber values. Only the percentage can change after construction.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddWarrantyItemEvent extends Event
{
	private String code;
	private String itemCode;
	private DecimalNumber itemPrice;
	private DecimalNumber percentage;
	private DecimalNumber netCost;
	private EntryMethodData entryMethod;
	private Map additionalData;
	private Integer sequenceNumber;

	/**
	 * The parameter order is percentage, itemPrice, netCost, itemCode. All three amounts share the
	 * DecimalNumber type, so swapped amounts still compile. This overload supplies an empty
	 * LinkedHashMap for additionalData.
	 */
	public AddWarrantyItemEvent(final String code, final DecimalNumber percentage, final DecimalNumber itemPrice, final DecimalNumber netCost, final String itemCode, final EntryMethodData entryMethod, final Integer sequenceNumber)
	{
		this(code, percentage, itemPrice, netCost, itemCode, entryMethod, sequenceNumber, new LinkedHashMap());
	}

	public AddWarrantyItemEvent(final String code, final DecimalNumber percentage, final DecimalNumber itemPrice, final DecimalNumber netCost, final String itemCode, final EntryMethodData entryMethod, final Integer sequenceNumber, final Map additionalData)
	{
		super();
		this.itemPrice = itemPrice;
		this.entryMethod = entryMethod;
		this.code = code;
		this.itemCode = itemCode;
		this.percentage = percentage;
		this.netCost = netCost;
		this.additionalData = additionalData;
		this.sequenceNumber = sequenceNumber;
	}

	public String getCode()
	{
		return code;
	}

	public String getItemCode()
	{
		return itemCode;
	}

	public DecimalNumber getItemPrice()
	{
		return itemPrice;
	}

	public DecimalNumber getNetCost()
	{
		return netCost;
	}
	
	public EntryMethodData getEntryMethod()
	{
		return entryMethod;
	}

	public DecimalNumber getPercentage()
	{
		return percentage;
	}

	/**
	 * This is the only setter, so the price, net cost and codes stay as constructed.
	 */
	public void setPercentage(final DecimalNumber percentage)
	{
		this.percentage = percentage;
	}

	public Map getAdditionalData()
	{
		return additionalData;
	}

	public Integer getSequenceNumber()
	{
		return sequenceNumber;
	}

}
