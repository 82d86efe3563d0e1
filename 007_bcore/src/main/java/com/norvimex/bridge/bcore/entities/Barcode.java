/*
 * Plain serializable bean that ties a bar code string to an item, a unit count and a store; the
 * class only stores values and checks none of them.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;

/**
 * A bar code (UPC/EAN or alias) that points to an item and says how many units one scan counts.
 */
public class Barcode extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer, so it stays null until an id is assigned.
	 */
	private Integer id;
	private String barcode;
	private String description;
	private IItem item;
	/**
	 * Boxed, so it may be null; nothing here sets it to one by default.
	 */
	private Integer units;
	/**
	 * The owning store; the setter accepts null.
	 */
	private Store store;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IItem getItem() {
		return item;
	}

	public void setItem(IItem item) {
		this.item = item;
	}

	public Integer getUnits() {
		return units;
	}

	public void setUnits(Integer units) {
		this.units = units;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
}
