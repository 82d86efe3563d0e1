package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Factor de descuento de primer dia Dilisa: id y descuento.
 */
public class DilisaFactor {

	private String id;
	/**
	 * The discount is kept as text and is not parsed here.
	 */
	private String discount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
