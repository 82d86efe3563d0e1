/*
 * Records one tax amount charged on a product line of a customer order, together with the tax
 * authority and the taxable amount it applies to, plus its own id and two ordering numbers. It is
 * attached through CustomerOrderProductLineItem.addProductTaxLineItem, which also sets the
 * back-reference held here. Unlike the price modifier, it implements Serializable directly rather
 * than extending ExtensibleEntity.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class CustomerOrderProductTaxLineItem implements Serializable {

	private static final long serialVersionUID = 6360009414714167477L;

	private Integer id;

	private Integer relativeOrder;

	private Integer retailTransactionLineItemSequenceNumber;

	/**
	 * Back-reference to the owning product line.
	 * CustomerOrderProductLineItem.addProductTaxLineItem sets it after appending this item, while
	 * setProductTaxLineItems leaves it unset.
	 */
	private CustomerOrderProductLineItem customerOrderProductLineItem;

	private DecimalNumber amount;

	private String taxAuthority;
	
	/**
	 * amount and taxableAmount are stored independently; nothing here checks one against the
	 * other.
	 */
	private DecimalNumber taxableAmount;

	public DecimalNumber getAmount() {
		return amount;
	}

	public String getTaxAuthority() {
		return taxAuthority;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public void setTaxAuthority(String taxAuthority) {
		this.taxAuthority = taxAuthority;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public CustomerOrderProductLineItem getCustomerOrderProductLineItem() {
		return customerOrderProductLineItem;
	}

	public void setCustomerOrderProductLineItem(
			CustomerOrderProductLineItem customerOrderProductLineItem) {
		this.customerOrderProductLineItem = customerOrderProductLineItem;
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

	public void setTaxableAmount(DecimalNumber taxableAmount) {
		this.taxableAmount = taxableAmount;
	}

	public DecimalNumber getTaxableAmount() {
		return taxableAmount;
	}
	
}
