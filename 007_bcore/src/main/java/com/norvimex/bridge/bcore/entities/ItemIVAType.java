/*
 * Serializable lookup record of an item tax category: id, code, description, percentage and a
 * disabled flag, with no logic beyond field access.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * VAT category of an item with its percentage.
 */
public class ItemIVAType extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String description;
	/**
	 * Held as the DecimalNumber it was given, and no range is enforced here.
	 */
	private DecimalNumber percentage;
	/**
	 * Boxed Boolean, so null is possible and distinct from FALSE; unboxing getDisabled without a
	 * check throws when it is unset.
	 */
	private Boolean disabled;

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

	public DecimalNumber getPercentage() {
		return percentage;
	}

	public void setPercentage(DecimalNumber percentage) {
		this.percentage = percentage;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}
}
