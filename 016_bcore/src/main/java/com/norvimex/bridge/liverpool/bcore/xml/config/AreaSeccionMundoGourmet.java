/*
 * Bean pairing an area number with seccion and rangoPrefijo strings. Its accessors are final, so
 * subclasses cannot override them.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

public class AreaSeccionMundoGourmet {
	/**
	 * This is a boxed Integer, so an unset area reads as null rather than zero.
	 */
	private Integer  area;
	private String seccion;
	private String rangoPrefijo;
	
	
	public final Integer getArea() {
		return area;
	}
	public final void setArea(Integer area) {
		this.area = area;
	}
	public final String getSeccion() {
		return seccion;
	}
	public final void setSeccion(String seccion) {
		this.seccion = seccion;
	}
	public final String getRangoPrefijo() {
		return rangoPrefijo;
	}
	public final void setRangoPrefijo(String rangoPrefijo) {
		this.rangoPrefijo = rangoPrefijo;
	}
	
	
	
	

}
