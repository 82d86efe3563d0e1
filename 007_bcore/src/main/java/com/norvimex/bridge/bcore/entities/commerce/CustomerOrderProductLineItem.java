/*
 * Models one product line of a customer order: the item, ordered and fulfilled counts, unit and
 * total prices, availability dates, and two child lists of tax lines and price modifiers. The add
 * methods create each list on first use and point the child back at this line, so children added
 * through them can reach their parent. Nothing here derives the total from the unit price or the
 * counts; callers set each value themselves.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerOrderProductLineItem extends CustomerOrderLineItem {

	private static final long serialVersionUID = 2010499535150024401L;

	private String description;

	private Item item;
	
	private Integer orderedItemCount;
	
	private Integer fulfilledItemCount;
	
	private DecimalNumber saleUnitRetailPriceAmount;
	
	private DecimalNumber totalRetailPriceAmount;
	
	private Date estimatedAvailabilityDate;
	
	private Date actualAvailabilityDate;
	
	/**
	 * Raw list that stays null until the first add or set; entries are
	 * CustomerOrderProductTaxLineItem when filled through addProductTaxLineItem.
	 */
	private List productTaxLineItems;
	
	private List productPriceModifiers;


	/**
	 * Fixes the type code to "COPLI" so every instance built through this constructor is tagged as
	 * a product line.
	 */
	public CustomerOrderProductLineItem() {
		this.setCustomerOrderLineItemTypeCode("COPLI");
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Integer getOrderedItemCount() {
		return orderedItemCount;
	}

	public void setOrderedItemCount(Integer orderedItemCount) {
		this.orderedItemCount = orderedItemCount;
	}

	public Integer getFulfilledItemCount() {
		return fulfilledItemCount;
	}

	public void setFulfilledItemCount(Integer fulfilledItemCount) {
		this.fulfilledItemCount = fulfilledItemCount;
	}

	public DecimalNumber getSaleUnitRetailPriceAmount() {
		return saleUnitRetailPriceAmount;
	}

	public void setSaleUnitRetailPriceAmount(
			DecimalNumber saleUnitRetailPriceAmount) {
		this.saleUnitRetailPriceAmount = saleUnitRetailPriceAmount;
	}

	public DecimalNumber getTotalRetailPriceAmount() {
		return totalRetailPriceAmount;
	}

	public void setTotalRetailPriceAmount(DecimalNumber totalRetailPriceAmount) {
		this.totalRetailPriceAmount = totalRetailPriceAmount;
	}

	public Date getEstimatedAvailabilityDate() {
		return estimatedAvailabilityDate;
	}

	public void setEstimatedAvailabilityDate(Date estimatedAvailabilityDate) {
		this.estimatedAvailabilityDate = estimatedAvailabilityDate;
	}

	public Date getActualAvailabilityDate() {
		return actualAvailabilityDate;
	}

	public void setActualAvailabilityDate(Date actualAvailabilityDate) {
		this.actualAvailabilityDate = actualAvailabilityDate;
	}

	public List getProductTaxLineItems() {
		return productTaxLineItems;
	}

	/**
	 * Replacing the list does not set back-references on its entries, unlike
	 * addProductTaxLineItem.
	 */
	public void setProductTaxLineItems(List productTaxLineItems) {
		this.productTaxLineItems = productTaxLineItems;
	}

	public void addProductTaxLineItem(
			CustomerOrderProductTaxLineItem productTaxLineItem) {
		if( this.productTaxLineItems == null ) {
			this.productTaxLineItems = new ArrayList();
		}
		// The child is appended before its back-reference is set, so a null argument is appended
		// and then raises NullPointerException on the next line.
		this.productTaxLineItems.add(productTaxLineItem);
		productTaxLineItem.setCustomerOrderProductLineItem(this);
	}

	public List getProductPriceModifiers() {
		return productPriceModifiers;
	}

	public void setProductPriceModifiers(List productPriceModifiers) {
		this.productPriceModifiers = productPriceModifiers;
	}

	public void addProductPriceModifier(
			CustomerOrderProductPriceModifier productPriceModifier) {
		if( this.productPriceModifiers == null ) {
			this.productPriceModifiers = new ArrayList();
		}
		// Here the back-reference is set first, so a null argument raises NullPointerException
		// before anything is appended, though the empty list may already have been created.
		productPriceModifier.setCustomerOrderProductLineItem(this);
		this.productPriceModifiers.add(productPriceModifier);
	}
	
}
