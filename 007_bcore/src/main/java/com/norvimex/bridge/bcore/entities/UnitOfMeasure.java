package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Unit of measure; the number of decimals it allows says whether it is counted or measured.
 */
public class UnitOfMeasure extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String description;
	/**
	 * Number of decimals quantities in this unit may carry: 0 or null means countable, any other
	 * value, 1 or 3 alike, means measured.
	 */
	private Integer decimals;
	/**
	 * Boxed, so it may be null as well as true or false.
	 */
	private Boolean disabled;

	/**
	 * A unit without decimals (pieces, boxes) is counted in whole units.
	 */
	public boolean isCountable() {
		// A null decimals count is taken as zero, so a unit with no decimals set counts in whole
		// units and needs no magnitude.
		return decimals == null || decimals.intValue() == 0;
	}

	/**
	 * A unit with decimals (kilograms, metres) needs the measured magnitude.
	 */
	public boolean isMagnitudeRequired() {
		return !isCountable();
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

	public Integer getDecimals() {
		return decimals;
	}

	public void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
}
