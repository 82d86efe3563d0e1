/*
 * Serializable holder for one Samsung Care plan offered with an item: id, SKU, product id,
 * description and amount. Each is kept as a string and returned unchanged by its getter.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * Samsung Care plan offered for an item.
 */
public class EsquemaSamsung implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Amount is text, so any sum or comparison needs parsing first.
	 */
	private String amount;
	private String description;
	/**
	 * Product id is kept apart from the SKU; nothing here relates the two.
	 */
	private String productId;
	private String sku;
	private String idEsquema;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getIdEsquema() {
		return idEsquema;
	}

	public void setIdEsquema(String idEsquema) {
		this.idEsquema = idEsquema;
	}
}
