/*
 * Conversion rule between two UnitOfMeasure entities: a source unit, a target unit, a text
 * conversion type and one DecimalNumber. The class only stores these values; nothing here applies
 * the number to a quantity or checks that the two units differ.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Conversion rate from one unit of measure to another.
 */
public class UnitOfMeasureConversion extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private UnitOfMeasure unitFrom;
	private UnitOfMeasure unitTo;
	/**
	 * Free text with no validation here, so any string or null is accepted.
	 */
	private String conversionType;
	/**
	 * A single value whose name says it serves as either a quantity or an amount; which one
	 * applies is not decided in this class.
	 */
	private DecimalNumber qtyOrAmount;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public UnitOfMeasure getUnitFrom() {
		return unitFrom;
	}

	public void setUnitFrom(UnitOfMeasure unitFrom) {
		this.unitFrom = unitFrom;
	}

	public UnitOfMeasure getUnitTo() {
		return unitTo;
	}

	public void setUnitTo(UnitOfMeasure unitTo) {
		this.unitTo = unitTo;
	}

	public String getConversionType() {
		return conversionType;
	}

	public void setConversionType(String conversionType) {
		this.conversionType = conversionType;
	}

	public DecimalNumber getQtyOrAmount() {
		return qtyOrAmount;
	}

	public void setQtyOrAmount(DecimalNumber qtyOrAmount) {
		this.qtyOrAmount = qtyOrAmount;
	}
}
