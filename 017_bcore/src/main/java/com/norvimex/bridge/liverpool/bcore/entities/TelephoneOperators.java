/*
 * Holds an operator's id and description together with the list of recharge amounts it accepts.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Telephone operator with the recharge amounts it accepts.
 */
public class TelephoneOperators implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String description;
	/**
	 * Raw list, null until setRechargeValid is called. The getter hands back the same list object,
	 * so a caller's edits change this operator's list.
	 */
	private List rechargeValid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List getRechargeValid() {
		return rechargeValid;
	}

	public void setRechargeValid(List rechargeValid) {
		this.rechargeValid = rechargeValid;
	}
}
