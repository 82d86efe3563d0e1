/*
 * Pairs a card number with a plan type as two plain strings, with no format check on either; both
 * start null and are serialized with the object.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Interior design center plan.
 */
public class InteriorDesignCenterPlan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String numeroTarjetaCDI;
	private String type;

	public String getNumeroTarjetaCDI() {
		return numeroTarjetaCDI;
	}

	public void setNumeroTarjetaCDI(String numeroTarjetaCDI) {
		this.numeroTarjetaCDI = numeroTarjetaCDI;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
