/*
 * Serializable link of one item to one internal tax type with its own amount; nothing here
 * computes the tax, it only stores the parts.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * An internal tax applied to one item: the amount (or percentage) of its tax type for that item.
 */
public class InternalTax extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Held as the IItem interface, so any item implementation can be attached.
	 */
	private IItem item;
	private InternalTaxType internalTaxType;
	/**
	 * Stored apart from the tax type's own amount, and this class does not choose between the two.
	 */
	private DecimalNumber amount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public IItem getItem() {
		return item;
	}

	public void setItem(IItem item) {
		this.item = item;
	}

	public InternalTaxType getInternalTaxType() {
		return internalTaxType;
	}

	public void setInternalTaxType(InternalTaxType internalTaxType) {
		this.internalTaxType = internalTaxType;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
}
