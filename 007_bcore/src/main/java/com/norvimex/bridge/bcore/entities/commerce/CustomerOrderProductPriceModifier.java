/*
 * Records one price change applied to a product line of a customer order. It holds the promotion
 * and reason code behind the change, a percent and an amount, and the price before and after. It
 * belongs to a CustomerOrderProductLineItem through a back-reference that addProductPriceModifier
 * fills, and it carries its own id and two ordering numbers. No value here is derived from
 * another; previousPrice and newPrice are stored as given.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class CustomerOrderProductPriceModifier extends ExtensibleEntity implements Serializable {

	/**
	 * The same value appears on other classes in this package; it only has to stay fixed per class
	 * for serialized forms to remain readable.
	 */
	private static final long serialVersionUID = 6360009414714167477L;

	private Integer id;

	/**
	 * Integer wrappers, so both ordering numbers are null until set.
	 */
	private Integer relativeOrder;

	private Integer retailTransactionLineItemSequenceNumber;

	/**
	 * Back-reference to the owning product line, set by
	 * CustomerOrderProductLineItem.addProductPriceModifier before the modifier joins that line's
	 * list.
	 */
	private CustomerOrderProductLineItem customerOrderProductLineItem;

	private String promotionID;

	private DecimalNumber percent;

	private DecimalNumber amount;

	private String reasonCode;

	private DecimalNumber previousPrice;

	private DecimalNumber newPrice;

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public CustomerOrderProductLineItem getCustomerOrderProductLineItem() {
		return customerOrderProductLineItem;
	}

	public void setCustomerOrderProductLineItem(
			CustomerOrderProductLineItem customerOrderProductLineItem) {
		this.customerOrderProductLineItem = customerOrderProductLineItem;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPromotionID() {
		return promotionID;
	}

	public void setPromotionID(String promotionID) {
		this.promotionID = promotionID;
	}

	public DecimalNumber getPercent() {
		return percent;
	}

	public void setPercent(DecimalNumber percent) {
		this.percent = percent;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public DecimalNumber getPreviousPrice() {
		return previousPrice;
	}

	public void setPreviousPrice(DecimalNumber previousPrice) {
		this.previousPrice = previousPrice;
	}

	public DecimalNumber getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(DecimalNumber newPrice) {
		this.newPrice = newPrice;
	}

	public Integer getRelativeOrder() {
		return relativeOrder;
	}

	public Integer getRetailTransactionLineItemSequenceNumber() {
		return retailTransactionLineItemSequenceNumber;
	}

	public void setRelativeOrder(Integer relativeOrder) {
		this.relativeOrder = relativeOrder;
	}

	public void setRetailTransactionLineItemSequenceNumber(
			Integer retailTransactionLineItemSequenceNumber) {
		this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
	}

}
