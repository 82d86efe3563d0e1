/*
 * Holds three String values for a training-mode response with plain accessors and no logic; the
 * total is text, not a number, so nothing here parses or sums it.
 */
package com.norvimex.bridge.liverpool.bcore.entities.vtolstore;

import java.io.Serializable;

public class ResponseRestauranteModeTrain implements Serializable {

	private String totalComanda;
	private String comensal;
	private String mesero;
	public String getTotalComanda() {
		return totalComanda;
	}
	public void setTotalComanda(String totalComanda) {
		this.totalComanda = totalComanda;
	}
	public String getComensal() {
		return comensal;
	}
	public void setComensal(String comensal) {
		this.comensal = comensal;
	}
	public String getMesero() {
		return mesero;
	}
	public void setMesero(String mesero) {
		this.mesero = mesero;
	}	
	
}
