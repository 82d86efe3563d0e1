/*
 * Links a kit to one member item with a quantity and a member price; the kit and item pair alone
 * decides equality.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class LinkedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private IItem kit;
	private IItem item;
	private Integer quantity;
	private DecimalNumber memberItemPrice;

	/**
	 * Equal when it is the same object, or when this kit and item are both non-null and match the
	 * other's; quantity and price play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if ((obj != null) && (obj == this)) {
			return true;
		} else if (obj instanceof LinkedItem){
			LinkedItem li = (LinkedItem) obj;
			return (this.kit != null && this.kit.equals(li.getKit()) && this.item != null && this.item.equals(li.getItem()));
		} 
		return false;
	}
	
	@Override
	public int hashCode() {
		// Example: kit hash 2 and item hash 3 give 34 + 33 = 67; a null kit falls back to the
		// identity hash.
		return (this.kit != null ? this.kit.hashCode()*17 : super.hashCode()) + (item != null ? this.item.hashCode()*11 : 0);
	}

	public IItem getKit() {
		return kit;
	}
	public void setKit(IItem kit) {
		this.kit = kit;
	}
	public IItem getItem() {
		return item;
	}
	public void setItem(IItem item) {
		this.item = item;
	}
	public Integer getQuantity() {
		return quantity;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	public DecimalNumber getMemberItemPrice() {
		return memberItemPrice;
	}
	public void setMemberItemPrice(DecimalNumber memberItemPrice) {
		this.memberItemPrice = memberItemPrice;
	}
}
