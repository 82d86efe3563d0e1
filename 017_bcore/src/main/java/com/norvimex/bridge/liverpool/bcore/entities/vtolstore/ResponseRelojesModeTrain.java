/*
 * Holds one item's sku and price as two unvalidated Strings, each with a plain getter and setter
 * and null until set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.vtolstore;

import java.io.Serializable;

public class ResponseRelojesModeTrain implements Serializable {

	private String itemSku;
	private String itemPrice;

	public String getItemSku() {
		return itemSku;
	}

	public void setItemSku(String itemSku) {
		this.itemSku = itemSku;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}


}
