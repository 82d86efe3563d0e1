/*
 * Holder for one concept: an Integer id, a DecimalNumber total, a description, an untyped
 * secciones list and a single Integer seccion. The list and the single value are set separately,
 * and nothing keeps seccion a member of secciones.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

public class ConceptoAntiLavado {
	
	/**atributos*/
	private Integer id;
	/**
	 * Null until set, not zero, so callers must set it before arithmetic.
	 */
	private DecimalNumber total;
	private String descripcion;
	private List secciones;
	private Integer seccion;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public DecimalNumber getTotal() {
		return total;
	}

	public void setTotal(DecimalNumber total) {
		this.total = total;
	}

	public List getSecciones() {
		return secciones;
	}

	public void setSecciones(List secciones) {
		this.secciones = secciones;
	}

	public Integer getSeccion() {
		return seccion;
	}

	public void setSeccion(Integer seccion) {
		this.seccion = seccion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	
}
