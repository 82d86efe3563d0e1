/*
 * Pairs an item sku with a UPC barcode; one instance is one such pairing. Both are held as
 * strings, so leading zeros are kept.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Barcode line of the EALPMI item interface.
 */
public class BarcodeUpdateLiverpool implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sku;
	private String upc;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getUpc() {
		return upc;
	}

	public void setUpc(String upc) {
		this.upc = upc;
	}
}
