/*
 * Maps an area number to a section and to a lower and upper bound, both given as strings.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Mundo Gourmet area with the section and the command prefix range.
 */
public class AreaMundoGourmet implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer area;
	/**
	 * The bounds are strings, so any range test that compares them as text orders them character
	 * by character, where 9 sorts after 10. Callers that need numeric order must parse the bounds
	 * first.
	 */
	private String limiteInferior;
	private String limiteSuperior;
	private String seccion;

	public Integer getArea() {
		return area;
	}

	public void setArea(Integer area) {
		this.area = area;
	}

	public String getLimiteInferior() {
		return limiteInferior;
	}

	public void setLimiteInferior(String limiteInferior) {
		this.limiteInferior = limiteInferior;
	}

	public String getLimiteSuperior() {
		return limiteSuperior;
	}

	public void setLimiteSuperior(String limiteSuperior) {
		this.limiteSuperior = limiteSuperior;
	}

	public String getSeccion() {
		return seccion;
	}

	public void setSeccion(String seccion) {
		this.seccion = seccion;
	}
}
