/*
 * Links an item and an item type to cost values and the date the current cost takes effect, and
 * defines equality by the item alone. Two ServiceItems with the same item are equal even when
 * type, costs or date differ, so a Set keeps only one of them.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;
import java.util.Date;

public class ServiceItem implements Serializable {

	private static final long serialVersionUID = -1358593031245165886L;

	private IItem item;

	private ItemType itemType;

	private DecimalNumber baseCost;	 
	private DecimalNumber netCost;
		
	private Date currentCostEffectiveDate;

	public IItem getItem() {
		return item;
	}

	public void setItem(IItem item) {
		this.item = item;
	}

	public DecimalNumber getBaseCost() {
		return baseCost;
	}

	public void setBaseCost(DecimalNumber baseCost) {
		this.baseCost = baseCost;
	}

	public DecimalNumber getNetCost() {
		return netCost;
	}

	public void setNetCost(DecimalNumber netCost) {
		this.netCost = netCost;
	}

	public Date getCurrentCostEffectiveDate() {
		return currentCostEffectiveDate;
	}

	public void setCurrentCostEffectiveDate(Date currentCostEffectiveDate) {
		this.currentCostEffectiveDate = currentCostEffectiveDate;
	}
	
	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	/**
	 * Hashes only item, to match equals; a null item gives 31 * 1 + 0 = 31. Calling setItem while
	 * the object is in a hash-based collection leaves it filed under the old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((item == null) ? 0 : item.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof rather than a class comparison, so a subclass instance can compare equal
		// to a plain ServiceItem.
		if (!(obj instanceof ServiceItem))
			return false;
		ServiceItem other = (ServiceItem) obj;
		if (item == null) {
			if (other.item != null)
				return false;
		} else if (!item.equals(other.item))
			return false;
		return true;
	}
	
	
}
