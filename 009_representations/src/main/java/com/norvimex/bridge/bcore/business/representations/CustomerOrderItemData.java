/*
 * Describes one ordered item line: code, description, quantity, unit price, extended price and a
 * raw list of discount entries.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

public class CustomerOrderItemData
{
	private String		code;
	private String		description;
	private DecimalNumber		orderedQuantity;
	private DecimalNumber		unitPrice;
	/**
	 * Stored as given, because nothing here computes it from orderedQuantity and unitPrice. For
	 * example, a quantity of 2 at 5.00 yields 10.00 only if the caller sets it.
	 */
	private DecimalNumber		extendedPrice;
	/**
	 * Raw list, null until setDiscountData; the getter creates no empty list.
	 */
	private List		discountData;
	

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public DecimalNumber getOrderedQuantity() {
		return orderedQuantity;
	}

	public void setOrderedQuantity(DecimalNumber orderedQuantity) {
		this.orderedQuantity = orderedQuantity;
	}

	public DecimalNumber getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(DecimalNumber price) {
		this.unitPrice = price;
	}
	
	public DecimalNumber getExtendedPrice() {
		return extendedPrice;
	}

	public void setExtendedPrice(DecimalNumber extendedPrice) {
		this.extendedPrice = extendedPrice;
	}
	
	public List getDiscountData() {
		return discountData;
	}

	public void setDiscountData(List discountData) {
		this.discountData = discountData;
	}
	
	
}
