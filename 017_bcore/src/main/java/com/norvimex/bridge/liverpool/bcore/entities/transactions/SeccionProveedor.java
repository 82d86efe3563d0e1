/*
 * Pairs a section with a supplier as two strings that start null and are stored as given.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Supplier of a section.
 */
public class SeccionProveedor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String seccion;
	private String proveedor;

	public String getSeccion() {
		return seccion;
	}

	public void setSeccion(String seccion) {
		this.seccion = seccion;
	}

	public String getProveedor() {
		return proveedor;
	}

	public void setProveedor(String proveedor) {
		this.proveedor = proveedor;
	}
}
