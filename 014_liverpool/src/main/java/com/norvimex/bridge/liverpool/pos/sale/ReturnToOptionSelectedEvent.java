/*
 * Event carrying the identifier of a chosen option, exposed unchanged through its getter.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.Event;

public class ReturnToOptionSelectedEvent extends Event
{
	private Integer optionId;

	public ReturnToOptionSelectedEvent(Integer optionId)
	{
		this.optionId = optionId;
	}
	
	/**
	 * @return Option selected
	 */
	public Integer getOptionId()
	{
		return optionId;
	}
}
