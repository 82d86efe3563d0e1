/*
 * Configuration record for an internal tax type: code, description, default amount and flags that
 * pick the base of the calculation. The flags are Boolean objects, so each may be null. The two
 * "is" helpers read the over-net and over-total flags without failing on null, while the plain
 * getters return the raw Boolean. Nothing here checks that only one base flag is set.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Type of internal tax: a fixed value or a percentage, over the net price, the final price, the value or the cost.
 */
public class InternalTaxType extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String description;
	private DecimalNumber amount;
	/**
	 * Boxed Boolean, so null, TRUE and FALSE are three distinct states, and callers of getDisabled
	 * must handle null.
	 */
	private Boolean disabled;
	private Boolean fixedValue;
	private Boolean taxCalculatedOnTheValue;
	private Boolean taxCalculatedOnTheCost;
	private Boolean calculatePctOverNet;
	private Boolean calculatePctOverTotal;

	/**
	 * True when the percentage is taken over the net price.
	 */
	public boolean isTaxCalculatedOnTheNetPrice() {
		// Boolean.TRUE.equals returns false for null, so an unset flag reads as false and does not
		// throw; for example, a null calculatePctOverNet gives false.
		return Boolean.TRUE.equals(calculatePctOverNet);
	}

	/**
	 * True when the percentage is taken over the final (total) price.
	 */
	public boolean isTaxCalculatedOnTheFinalPrice() {
		// Uses the same null-safe test: null or FALSE both give false, and only TRUE gives true.
		return Boolean.TRUE.equals(calculatePctOverTotal);
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * Returns the raw Boolean, and unboxing it directly throws NullPointerException when it is
	 * unset.
	 */
	public Boolean getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(Boolean fixedValue) {
		this.fixedValue = fixedValue;
	}

	public Boolean getTaxCalculatedOnTheValue() {
		return taxCalculatedOnTheValue;
	}

	public void setTaxCalculatedOnTheValue(Boolean taxCalculatedOnTheValue) {
		this.taxCalculatedOnTheValue = taxCalculatedOnTheValue;
	}

	public Boolean getTaxCalculatedOnTheCost() {
		return taxCalculatedOnTheCost;
	}

	public void setTaxCalculatedOnTheCost(Boolean taxCalculatedOnTheCost) {
		this.taxCalculatedOnTheCost = taxCalculatedOnTheCost;
	}

	/**
	 * The raw value behind isTaxCalculatedOnTheNetPrice; it may be null even where that method
	 * returns false.
	 */
	public Boolean getCalculatePctOverNet() {
		return calculatePctOverNet;
	}

	public void setCalculatePctOverNet(Boolean calculatePctOverNet) {
		this.calculatePctOverNet = calculatePctOverNet;
	}

	public Boolean getCalculatePctOverTotal() {
		return calculatePctOverTotal;
	}

	public void setCalculatePctOverTotal(Boolean calculatePctOverTotal) {
		this.calculatePctOverTotal = calculatePctOverTotal;
	}
}
