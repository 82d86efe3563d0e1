/*
 * Plain bean for one anti-laundering concept. The total amount is kept as text, not a number, so
 * callers must parse it; secciones is an untyped List, stored and returned by reference, null
 * until set.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * Concepto antilavado: id, importe total permitido, descripcion y claves de las secciones que agrupa.
 */
public class Concepto {

	private String id;
	private String total;
	private String descripcion;
	private List secciones;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public List getSecciones() {
		return secciones;
	}

	public void setSecciones(List secciones) {
		this.secciones = secciones;
	}
}
