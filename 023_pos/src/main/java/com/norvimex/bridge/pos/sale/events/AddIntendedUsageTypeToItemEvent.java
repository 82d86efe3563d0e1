/*
 * Pairs an Integer sequence number with a String intended usage code. Both are set only by the
 * constructor, and the class has no setters.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

public class AddIntendedUsageTypeToItemEvent extends Event
{
	private Integer sequenceNumber;
	private String intendedUsageCode;

	public AddIntendedUsageTypeToItemEvent(Integer sequenceNumber, String intendedUsageCode)
	{
		this.sequenceNumber = sequenceNumber;
		this.intendedUsageCode = intendedUsageCode;
	}

	public Integer getSequenceNumber()
	{
		return sequenceNumber;
	}

	public String getIntendedUsageCode()
	{
		return intendedUsageCode;
	}
}
