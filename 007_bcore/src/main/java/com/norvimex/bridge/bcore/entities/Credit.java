/*
 * Serializable holder for an item's numeric id, its code, its quantity in stock and its last
 * update date, which is kept as text and not parsed here.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class Credit implements Serializable
{
	private static final long serialVersionUID = 7984561235320607363L;


	private Integer itemId;
	private String itemCode;
	private Integer quantityInStock;
	private String dateUpdate;


	public Integer getItemId() {
		return itemId;
	}
	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String code) {
		itemCode = code;
	}
	public Integer getQuantityInStock() {
		return quantityInStock;
	}
	public void setQuantityInStock(Integer quantityInStock) {
		this.quantityInStock = quantityInStock;
	}

	public void setDateUpdate(String dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public String getDateUpdate() {
		return dateUpdate;
	}

}
