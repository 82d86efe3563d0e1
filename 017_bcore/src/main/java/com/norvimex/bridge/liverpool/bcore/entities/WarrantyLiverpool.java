/*
 * Adds to the base warranty a scheme code, a warranty price, an item price and an insurance type,
 * and defines value equality. equals and hashCode use the same ten fields: esquema, itemPrice and
 * priceWarranty declared here, plus code, description, id, itemId, percentage, serviceItem and
 * warrantyPeriod read through inherited getters. tipoSeguro is left out of both, so two warranties
 * that differ only in it are equal and hash alike.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.Warranty;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class WarrantyLiverpool extends Warranty {
	
	private static final long serialVersionUID = -8041043539463027459L;
	
	private String esquema;
	private DecimalNumber priceWarranty;
	private DecimalNumber itemPrice;
	/**
	 * A primitive, so it reads 0 when never set.
	 */
	private int tipoSeguro;

	public String getEsquema() {
		return esquema;
	}

	public void setEsquema(String esquema) {
		this.esquema = esquema;
	}

	public DecimalNumber getPriceWarranty() {
		return priceWarranty;
	}

	public void setPriceWarranty(DecimalNumber priceWarranty) {
		this.priceWarranty = priceWarranty;
	}

	public DecimalNumber getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(DecimalNumber itemPrice) {
		this.itemPrice = itemPrice;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier fold in which a null field contributes 0. The order of the
		// fields changes the value but not its agreement with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((esquema == null) ? 0 : esquema.hashCode());
		result = prime * result
				+ ((itemPrice == null) ? 0 : itemPrice.hashCode());
		result = prime * result
				+ ((priceWarranty == null) ? 0 : priceWarranty.hashCode());
		// Inherited values are read through getters, just as in equals, so both methods see the
		// same values.
		result = prime * result + ((getCode() == null) ? 0 : getCode().hashCode());
		result = prime * result
				+ ((getDescription() == null) ? 0 : getDescription().hashCode());
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result
				+ ((getItemId() == null) ? 0 : getItemId().hashCode());
		result = prime * result
				+ ((getPercentage() == null) ? 0 : getPercentage().hashCode());		
		result = prime * result
				+ ((getServiceItem() == null) ? 0 : getServiceItem().hashCode());
		result = prime
				* result
				+ ((getWarrantyPeriod() == null) ? 0 : getWarrantyPeriod().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means a subclass instance never equals a WarrantyLiverpool, even
		// with identical fields, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		WarrantyLiverpool other = (WarrantyLiverpool) obj;
		// Each block treats two nulls as equal and otherwise uses that field's own equals. The
		// first mismatch returns false.
		if (getCode() == null) {
			if (other.getCode() != null)
				return false;
		} else if (!getCode().equals(other.getCode()))
			return false;
		if (getDescription() == null) {
			if (other.getDescription() != null)
				return false;
		} else if (!getDescription().equals(other.getDescription()))
			return false;
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		if (getItemId() == null) {
			if (other.getItemId() != null)
				return false;
		} else if (!getItemId().equals(other.getItemId()))
			return false;
		if (getPercentage() == null) {
			if (other.getPercentage() != null)
				return false;
		} else if (!getPercentage().equals(other.getPercentage()))
			return false;
		if (getServiceItem() == null) {
			if (other.getServiceItem() != null)
				return false;
		} else if (!getServiceItem().equals(other.getServiceItem()))
			return false;
		if (getWarrantyPeriod() == null) {
			if (other.getWarrantyPeriod() != null)
				return false;
		} else if (!getWarrantyPeriod().equals(other.getWarrantyPeriod()))
			return false;
		// The three fields declared here are compared last, after the inherited ones.
		if (esquema == null) {
			if (other.esquema != null)
				return false;
		} else if (!esquema.equals(other.esquema))
			return false;
		if (itemPrice == null) {
			if (other.itemPrice != null)
				return false;
		} else if (!itemPrice.equals(other.itemPrice))
			return false;
		if (priceWarranty == null) {
			if (other.priceWarranty != null)
				return false;
		} else if (!priceWarranty.equals(other.priceWarranty))
			return false;
		return true;
	}

	public int getTipoSeguro() {
		return tipoSeguro;
	}

	/**
	 * Not used by equals or hashCode, so changing it leaves a warranty's identity in hash-based
	 * collections unchanged.
	 */
	public void setTipoSeguro(int tipoSeguro) {
		this.tipoSeguro = tipoSeguro;
	}
	
}
