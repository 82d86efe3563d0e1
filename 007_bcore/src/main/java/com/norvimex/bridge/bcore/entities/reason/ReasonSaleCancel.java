/*
 * Holds one entry of the sale cancel reason list: an Integer id, a String key and a description.
 * Unlike the other reason kinds shown, it also carries a separate reasonCode. The disabled and
 * validateReasonTextFlag fields are primitive booleans, so a new reason starts enabled with the
 * flag off.
 */
package com.norvimex.bridge.bcore.entities.reason;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * A reason for cancelling a sale; reasonCode is the code the operator picks it by.
 */
public class ReasonSaleCancel extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * The Integer id and this String key are two identifiers set by separate setters, and nothing
	 * keeps them in step.
	 */
	private String idReasonSaleCancel;
	private String reasonCode;
	private String description;
	private boolean disabled;
	/**
	 * The class only stores this flag and returns it through isValidateReasonTextFlag; it applies
	 * no check to any reason text itself.
	 */
	private boolean validateReasonTextFlag;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdReasonSaleCancel() {
		return idReasonSaleCancel;
	}

	public void setIdReasonSaleCancel(String idReasonSaleCancel) {
		this.idReasonSaleCancel = idReasonSaleCancel;
	}

	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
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
