/*
 * Carries one unit-of-measure conversion: source and target unit codes, a decimal amount of units
 * and an operation string, all null until set and stored as given.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class UnitOfMeasureConversionData {

	private String uomCodeFrom;

	private String uomCodeTo;

	private DecimalNumber units;

	/**
	 * Free text; no allowed values are checked here.
	 */
	private String operation;

	public String getUomCodeFrom() {
		return uomCodeFrom;
	}

	public void setUomCodeFrom(String uomCodeFrom) {
		this.uomCodeFrom = uomCodeFrom;
	}

	public String getUomCodeTo() {
		return uomCodeTo;
	}

	public void setUomCodeTo(String uomCodeTo) {
		this.uomCodeTo = uomCodeTo;
	}

	public DecimalNumber getUnits() {
		return units;
	}

	public void setUnits(DecimalNumber units) {
		this.units = units;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

}
