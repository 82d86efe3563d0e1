/*
 * Plain bean pairing a store type code with its description; both start null and change only
 * through the setters.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Clasificacion de tipo de tienda: codigo y descripcion.
 */
public class ClasifStoreType {

	private String typeCode;
	private String typeDescription;

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	public void setTypeDescription(String typeDescription) {
		this.typeDescription = typeDescription;
	}
}
