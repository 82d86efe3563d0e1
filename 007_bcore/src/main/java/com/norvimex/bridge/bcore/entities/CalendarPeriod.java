/*
 * Serializable record of one calendar period: its own id, the calendar and level ids it belongs
 * to, a start and end date, and an optional store and business day. Accessors only store and
 * return values; nothing here checks that the start comes before the end.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;
import java.util.Date;

public class CalendarPeriod implements Serializable
{

	private static final long	serialVersionUID	= 4156115884178882190L;

	private Integer				calendarPeriodID;
	private Integer				calendarID;
	private Integer				calendarLevelID;
	private Date				startDateTime;
	private Date				endDateTime;

	/**
	 * Explicit null matches the default, so getStore returns null until setStore is called.
	 */
	private Store				store				= null;
	
	private BusinessDay businessDay;

	public Integer getCalendarPeriodID()
	{
		return calendarPeriodID;
	}

	public void setCalendarPeriodID(Integer calendarPeriodID)
	{
		this.calendarPeriodID = calendarPeriodID;
	}

	public Integer getCalendarID()
	{
		return calendarID;
	}

	public void setCalendarID(Integer calendarID)
	{
		this.calendarID = calendarID;
	}

	public Integer getCalendarLevelID()
	{
		return calendarLevelID;
	}

	public void setCalendarLevelID(Integer calendarLevelID)
	{
		this.calendarLevelID = calendarLevelID;
	}

	public Date getStartDateTime()
	{
		return startDateTime;
	}

	public void setStartDateTime(Date startDateTime)
	{
		this.startDateTime = startDateTime;
	}

	public Date getEndDateTime()
	{
		return endDateTime;
	}

	public void setEndDateTime(Date endDateTime)
	{
		this.endDateTime = endDateTime;
	}

	public Store getStore()
	{
		return store;
	}

	public void setStore(Store store)
	{
		this.store = store;
	}

	public BusinessDay getBusinessDay()
	{
		return businessDay;
	}

	public void setBusinessDay(BusinessDay businessDay)
	{
		this.businessDay = businessDay;
	}

	/**
	 * Delegates to Object, so two instances with the same calendarPeriodID are unequal unless they
	 * are the same object; hashCode does the same to stay consistent with equals.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

}
