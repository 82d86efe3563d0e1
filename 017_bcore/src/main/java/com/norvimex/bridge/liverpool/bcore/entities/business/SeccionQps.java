/*
 * Serializable pair of a section id and its limit amount, both stored as strings.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Section enabled for QPS payments with its limit amount.
 */
public class SeccionQps implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The amount is text, so callers must parse it before any numeric comparison.
	 */
	private String monto;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMonto() {
		return monto;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}
}
