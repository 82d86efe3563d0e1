package com.norvimex.bridge.bcore.entities;

/**
 * A till: the tender repository of one operator or one workstation.
 */
public class Till extends TenderRepository {

	private static final long serialVersionUID = 1L;

	/**
	 * Free-form code: the setter stores any value unchecked, including null.
	 */
	private String statusCode;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}
