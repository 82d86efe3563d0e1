/*
 * A retail object for a terminal that holds its Store both as an object and as a storeId, along
 * with its category and hardware details. setStore keeps the RetailObject parent and storeId in
 * step with the store, which lets TerminalLevel read the store id without loading the Store.
 */
package com.norvimex.fwk.retailmodel.impl;

/**
 * A point-of-sale terminal of a store. Its store is its parent in the hierarchy.
 */
public class Terminal extends RetailObject {

	private static final long serialVersionUID = 1L;

	private Store store;
	private Integer storeId;
	private TerminalCategory category;
	private String terminalModel;
	private String manufacturerName;

	public Store getStore() {
		return store;
	}

	/**
	 * setStore(null) clears the store and parent but leaves storeId as it was. setStoreId changes
	 * only the id, so the id and the object can disagree.
	 */
	public void setStore(Store store) {
		this.store = store;
		setParent(store);
		if (store != null) {
			this.storeId = store.getId();
		}
	}

	public Integer getStoreId() {
		return storeId;
	}

	public void setStoreId(Integer storeId) {
		this.storeId = storeId;
	}

	/**
	 * Null-safe: returns null when no store is set instead of throwing.
	 */
	public String getStoreCode() {
		return store == null ? null : store.getCode();
	}

	public TerminalCategory getCategory() {
		return category;
	}

	public void setCategory(TerminalCategory category) {
		this.category = category;
	}

	/**
	 * Null-safe, like getStoreCode: null when no category is set.
	 */
	public String getTerminalCategoryCode() {
		return category == null ? null : category.getCode();
	}

	public String getTerminalModel() {
		return terminalModel;
	}

	public void setTerminalModel(String terminalModel) {
		this.terminalModel = terminalModel;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}
}
