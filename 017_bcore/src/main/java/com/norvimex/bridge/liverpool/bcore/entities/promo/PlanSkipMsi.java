package com.norvimex.bridge.liverpool.bcore.entities.promo;

/***
 * Clase para funcionalidad de Diferimiento de Rendimientos
 */
public class PlanSkipMsi {
	/*** Identificador del Plan de cuotas ***/
	private String planId;
	/*** Nombre del Plan de cuotas ***/
	private String cuota;
	/*** Saltos de n cuotas corrimiento ***/
	private String skip;
	
	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getCuota() {
		return cuota;
	}
	public void setCuota(String cuota) {
		this.cuota = cuota;
	}
	/**
	 * The skip count is text and is not parsed or range-checked here.
	 */
	public String getSkip() {
		return skip;
	}
	public void setSkip(String skip) {
		this.skip = skip;
	}

}
