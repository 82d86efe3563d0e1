/*
 * Holds one reason for a sale return: an Integer id, a String key, a description, a disabled
 * switch and a validateReasonTextFlag. Both booleans are primitives, so a new return reason reads
 * false for each.
 */
package com.norvimex.bridge.bcore.entities.reason;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ReasonSaleReturn extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String idReasonSaleReturn;
	private String description;
	private boolean disabled;
	/**
	 * The class only stores this flag and returns it through isValidateReasonTextFlag; it runs no
	 * check on reason text itself.
	 */
	private boolean validateReasonTextFlag;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdReasonSaleReturn() {
		return idReasonSaleReturn;
	}

	public void setIdReasonSaleReturn(String idReasonSaleReturn) {
		this.idReasonSaleReturn = idReasonSaleReturn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isValidateReasonTextFlag() {
		return validateReasonTextFlag;
	}

	public void setValidateReasonTextFlag(boolean validateReasonTextFlag) {
		this.validateReasonTextFlag = validateReasonTextFlag;
	}
}
