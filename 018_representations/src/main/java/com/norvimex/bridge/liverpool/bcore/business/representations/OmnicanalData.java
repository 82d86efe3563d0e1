/*
 * Serializable bean of five strings describing a sale for its confirmation screen. Each field
 * starts null and is set and read on its own; nothing here checks or combines them, so a setter
 * that is skipped leaves the matching getter returning null.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.io.Serializable;

/**
 * Resumen de la venta omnicanal para la confirmacion: cliente, correo, estado, tienda y direccion.
 */
public class OmnicanalData implements Serializable {

	/**
	 * Explicit serial version keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	private String cliente;
	private String correo;
	private String estado;
	private String tienda;
	private String direccion;

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getCorreo() {
		return correo;
	}

	public void setCorreo(String correo) {
		this.correo = correo;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getTienda() {
		return tienda;
	}

	public void setTienda(String tienda) {
		this.tienda = tienda;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}
}
