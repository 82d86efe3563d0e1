/*
 * Plain bean for an accepted response code: a string id and its description, both null until set.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Codigo de respuesta aceptado: id y descripcion.
 */
public class OkCodeType {

	private String id;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
