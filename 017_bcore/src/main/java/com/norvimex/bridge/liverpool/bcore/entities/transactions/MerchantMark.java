/*
 * Stores a plan id with two strings, tipo and diferido, all unchecked and null until set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Merchant mark of a plan.
 */
public class MerchantMark implements Serializable {

	private static final long serialVersionUID = 1L;

	private String planId;
	private String tipo;
	/**
	 * diferido is text, not a boolean, so any yes/no meaning is left to the code reading it.
	 */
	private String diferido;

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getDiferido() {
		return diferido;
	}

	public void setDiferido(String diferido) {
		this.diferido = diferido;
	}
}
