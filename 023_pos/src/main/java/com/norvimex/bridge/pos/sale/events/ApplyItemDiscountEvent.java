/*
 * Describes a discount on one item, identified by sequence number. It has an Integer type, a
 * String value and an optional raw map of extra data.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class ApplyItemDiscountEvent extends Event
{
	private Integer sequenceNumber;
	private Integer type;
	private String value;
	private Map additionalData;
	
	/**
	 * Leaves additionalData null, so getAdditionalData returns null unless setAdditionalData runs
	 * first.
	 */
	public ApplyItemDiscountEvent(final Integer sequenceNumber, final Integer type, final String value)
	{
		this.sequenceNumber = sequenceNumber;
		this.type = type;
		this.value = value;
	}

	public ApplyItemDiscountEvent(final Integer sequenceNumber, final Integer type, final String value, final Map additionalData)
	{
		this.sequenceNumber = sequenceNumber;
		this.type = type;
		this.value = value;
		this.additionalData = additionalData;
	}

	public Integer getSequenceNumber()
	{
		return sequenceNumber;
	}

	public Integer getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public Map getAdditionalData()
	{
		return additionalData;
	}

	public void setAdditionalData(final Map additionalData)
	{
		this.additionalData = additionalData;
	}
}
