/*
 * Ties an item and its selling prices to a business unit group, a store and a price list number
 * for a time window. isCurrent tests whether a moment falls strictly inside that window: the
 * no-argument form uses the system clock, the other a date the caller gives. Both forms call
 * getTime on effectiveDateTime and expirationDateTime, so both dates must be set before either is
 * called or a NullPointerException follows.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;
import java.util.Date;

//Listas de precios
public class BusinessUnitGroupItem extends ExtensibleEntity implements Serializable
{

	private static final long	serialVersionUID	= 1L;

	private Integer				businessUnitGroupID;
	private IItem				item;
	private ItemSellingPrices	itemSellingPrices;

	/**
	 * Compared by millisecond value through getTime, so time of day matters, not just the date.
	 */
	private Date				effectiveDateTime;

	private Date				expirationDateTime;

	private Store				store;

	private Integer				sellingPriceListNumber;

	/**
	 * Both bounds are exclusive: with effective 10:00 and expiration 18:00, a call at exactly
	 * 10:00 or 18:00 returns false, while 10:01 returns true.
	 */
	public boolean isCurrent()
	{
		Date today = new Date();

		// Obtenemos el precio current segun la fecha de vigencia
		if (today.getTime() <= effectiveDateTime.getTime())
			return false;

		// Verificamos mediante la fecha de vencimiento si es el precio current
		if (today.getTime() >= expirationDateTime.getTime())
			return false;

		return true;
	}
	
	/**
	 * Same test as isCurrent() but against the given date, which must not be null; a fixed date
	 * lets callers check a past or future moment.
	 */
	public boolean isCurrent(Date currenteDate)
	{
		Date today = currenteDate;

		// Obtenemos el precio current segun la fecha de vigencia
		if (today.getTime() <= effectiveDateTime.getTime())
			return false;

		// Verificamos mediante la fecha de vencimiento si es el precio current
		if (today.getTime() >= expirationDateTime.getTime())
			return false;

		return true;
	}

	public Date getEffectiveDateTime()
	{
		return effectiveDateTime;
	}

	public void setEffectiveDateTime(Date effectiveDateTime)
	{
		this.effectiveDateTime = effectiveDateTime;
	}

	public Integer getBusinessUnitGroupID()
	{
		return businessUnitGroupID;
	}

	public void setBusinessUnitGroupID(Integer businessUnitGroupID)
	{
		this.businessUnitGroupID = businessUnitGroupID;
	}

	public IItem getItem()
	{
		return item;
	}

	public void setItem(IItem item)
	{
		this.item = item;
	}

	public ItemSellingPrices getItemSellingPrices()
	{
		return this.itemSellingPrices;
	}

	public void setItemSellingPrices(ItemSellingPrices itemSellingPrices)
	{
		this.itemSellingPrices = itemSellingPrices;
	}

	public Date getExpirationDateTime()
	{
		return expirationDateTime;
	}

	public void setExpirationDateTime(Date expirationDateTime)
	{
		this.expirationDateTime = expirationDateTime;
	}

	public Store getStore()
	{
		return store;
	}

	public void setStore(Store store)
	{
		this.store = store;
	}

	public Integer getSellingPriceListNumber()
	{
		return sellingPriceListNumber;
	}

	public void setSellingPriceListNumber(Integer sellingPriceListNumber)
	{
		this.sellingPriceListNumber = sellingPriceListNumber;
	}

}
