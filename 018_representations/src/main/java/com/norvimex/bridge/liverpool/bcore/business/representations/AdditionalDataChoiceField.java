package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.io.Serializable;

/**
 * Boton de una pantalla de eleccion: la llave que se regresa, el tipo de boton y su texto. Con el
 * constructor booleano es la opcion si (true) o no (false).
 */
public class AdditionalDataChoiceField implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String buttonType;
	private String description;
	private boolean value;

	/**
	 * Yes/no form: the key is "true" or "false", and a true value is always the accept button.
	 */
	public AdditionalDataChoiceField(boolean value) {
		this.value = value;
		this.key = String.valueOf(value);
		this.buttonType = value ? "acceptButton" : "cancelButton";
	}

	public AdditionalDataChoiceField(String key, String buttonType) {
		this.key = key;
		this.buttonType = buttonType;
		// Only the exact type "acceptButton" gives true; any other type, or null, gives false.
		this.value = "acceptButton".equals(buttonType);
	}

	/**
	 * The key and button type are fixed at construction; only the description can be changed
	 * later.
	 */
	public String getKey() {
		return key;
	}

	public String getButtonType() {
		return buttonType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isValue() {
		return value;
	}
}
