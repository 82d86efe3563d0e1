/*
 * Carries the data of one tariff plan as a plain mutable bean: each getter returns its field and
 * each setter overwrites it, with no checks, defaults or copying, so every field stays null until
 * a caller sets it.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.List;

public class TariffPlanData {

	private Integer id;
	private String descripcion;
	private String skuPlan;
	private String grupoPlan;
	/**
	 * Raw List with no element type, so readers must cast each element; the setter keeps the
	 * caller's own list, so later changes to that list show through the getter.
	 */
	private List gruposTelefonosList;
	private String descripcionMaestro;
	private String priceInputTypeIndicator;

	public Integer getId() {
		return id;
	}

	public void setId( Integer id ) {
		this.id = id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion( String descripcion ) {
		this.descripcion = descripcion;
	}

	public String getSkuPlan() {
		return skuPlan;
	}

	public void setSkuPlan( String skuPlan ) {
		this.skuPlan = skuPlan;
	}

	/**
	 * These two accessors spell the property with a lower-case g after get and set, so callers
	 * must use that exact spelling.
	 */
	public String getgrupoPlan() {
		return grupoPlan;
	}

	public void setgrupoPlan( String grupoPlan ) {
		this.grupoPlan = grupoPlan;
	}

	public List getGruposTelefonosList() {
		return gruposTelefonosList;
	}

	public void setGruposTelefonosList( List gruposTelefonosList ) {
		this.gruposTelefonosList = gruposTelefonosList;
	}

	public String getDescripcionMaestro() {
		return descripcionMaestro;
	}

	public void setDescripcionMaestro( String descripcionMaestro ) {
		this.descripcionMaestro = descripcionMaestro;
	}

	public String getPriceInputTypeIndicator() {
		return priceInputTypeIndicator;
	}

	public void setPriceInputTypeIndicator( String priceInputTypeIndicator ) {
		this.priceInputTypeIndicator = priceInputTypeIndicator;
	}

}
