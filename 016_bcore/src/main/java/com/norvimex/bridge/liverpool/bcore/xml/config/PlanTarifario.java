/*
 * Holds one mobile phone rate plan: numeric id, description, plan sku, plan group and a list of
 * phone groups, each kept by a plain getter and setter with no checks.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * Plan tarifario de telefonia celular: id, descripcion, sku del plan, grupo del plan y grupos de telefonos.
 */
public class PlanTarifario {

	private Integer id;
	private String descripcion;
	private String skuPlan;
	private String grupoPlan;
	/**
	 * Raw list: the element type is not fixed here, so readers cast each element.
	 */
	private List gruposTelefonos;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getSkuPlan() {
		return skuPlan;
	}

	public void setSkuPlan(String skuPlan) {
		this.skuPlan = skuPlan;
	}

	public String getgrupoPlan() {
		return grupoPlan;
	}

	public void setgrupoPlan(String grupoPlan) {
		this.grupoPlan = grupoPlan;
	}

	public List getgruposTelefonos() {
		return gruposTelefonos;
	}

	public void setgruposTelefonos(List gruposTelefonos) {
		this.gruposTelefonos = gruposTelefonos;
	}
}
