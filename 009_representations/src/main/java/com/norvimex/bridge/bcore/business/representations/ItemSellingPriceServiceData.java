/*
 * Groups one numbered price entry for a store with its effective and expiration times and a raw
 * list of items. It is a mutable bean whose setters store values without checks.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.Date;
import java.util.List;

public class ItemSellingPriceServiceData {
	private Integer itemSellingPriceNumber;
	private String storeCode;
	private Date effectiveDateTime;
	/**
	 * Not compared with effectiveDateTime, so an expiration earlier than the start is stored as
	 * is.
	 */
	private Date expirationDateTime;
	/**
	 * Raw List with no element type, null until setItems runs; the setter keeps the caller's
	 * reference rather than a copy.
	 */
	private List items;
	
	public Integer getItemSellingPriceNumber() {
		return itemSellingPriceNumber;
	}
	
	public void setItemSellingPriceNumber(Integer itemSellingPriceNumber) {
		this.itemSellingPriceNumber = itemSellingPriceNumber;
	}
	
	public Date getEffectiveDateTime() {
		return effectiveDateTime;
	}
	
	public void setEffectiveDateTime(Date effectiveDateTime) {
		this.effectiveDateTime = effectiveDateTime;
	}
	
	public Date getExpirationDateTime() {
		return expirationDateTime;
	}
	
	public void setExpirationDateTime(Date expirationDateTime) {
		this.expirationDateTime = expirationDateTime;
	}
	
	public String getStoreCode() {
		return storeCode;
	}
	
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	
	public List getItems() {
		return items;
	}
	
	public void setItems(List items) {
		this.items = items;
	}
}
