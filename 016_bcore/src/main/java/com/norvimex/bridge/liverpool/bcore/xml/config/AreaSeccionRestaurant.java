package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Plain holder; accessors are final so subclasses cannot change them.
 */
public class AreaSeccionRestaurant {
	
	private Integer digito;
	private Integer  area;
	private String seccion;
	

	/**
	 * @return the digito
	 */
	public final Integer getDigito() {
		return digito;
	}
	/**
	 * @param digito the digito to set
	 */
	public final void setDigito(Integer digito) {
		this.digito = digito;
	}
	/**
	 * @return the area
	 */
	public final Integer getArea() {
		return area;
	}
	/**
	 * @param area the area to set
	 */
	public final void setArea(Integer area) {
		this.area = area;
	}
	/**
	 * @return the seccion
	 */
	public final String getSeccion() {
		return seccion;
	}
	/**
	 * @param seccion the seccion to set
	 */
	public final void setSeccion(String seccion) {
		this.seccion = seccion;
	} 
	
	

}
