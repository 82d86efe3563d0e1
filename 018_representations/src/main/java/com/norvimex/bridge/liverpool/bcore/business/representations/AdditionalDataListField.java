package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.io.Serializable;

/**
 * Opcion de una lista de seleccion: su posicion (el valor que se regresa al elegirla) y el texto
 * que se muestra.
 */
public class AdditionalDataListField implements Serializable {

	private static final long serialVersionUID = 1L;

	private int position;
	private String value;

	public AdditionalDataListField(int position, String value) {
		this.position = position;
		this.value = value;
	}

	public int getPosition() {
		return position;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns the shown text, not the position, so a component that renders options by toString
	 * shows the text.
	 */
	public String toString() {
		return value;
	}
}
