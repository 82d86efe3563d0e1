/*
 * Ties an area number to a section and a single prefix string. The area is a boxed Integer, so it
 * reads null until set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Traditional restaurant area with its section and command prefix.
 */
public class AreaSeccionRestaurantTradicional implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer area;
	/**
	 * Each area gets one prefix here rather than a pair of bounds; it is stored as given.
	 */
	private String prefijo;
	private String seccion;

	public Integer getArea() {
		return area;
	}

	public void setArea(Integer area) {
		this.area = area;
	}

	public String getPrefijo() {
		return prefijo;
	}

	public void setPrefijo(String prefijo) {
		this.prefijo = prefijo;
	}

	public String getSeccion() {
		return seccion;
	}

	public void setSeccion(String seccion) {
		this.seccion = seccion;
	}
}
