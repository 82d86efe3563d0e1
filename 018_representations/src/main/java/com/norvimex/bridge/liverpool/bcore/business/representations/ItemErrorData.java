package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.io.Serializable;

/**
 * Articulo que no se pudo agregar y el mensaje del error.
 */
public class ItemErrorData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start null; the code names the rejected item and the message gives the reason.
	 */
	private String itemCode;
	private String message;

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
