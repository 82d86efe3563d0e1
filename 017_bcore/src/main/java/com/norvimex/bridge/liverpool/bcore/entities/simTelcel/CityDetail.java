/*
 * Serializable pair of a city id and its name for a SIM region, both strings kept unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.entities.simTelcel;

import java.io.Serializable;

/**
 * City of a SIM region.
 */
public class CityDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * City id is text, so leading zeros are kept.
	 */
	private String cityId;
	private String nombre;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
