/*
 * Marks a store as a distribution center: the record holds only its own id and a reference to the
 * Store.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;

public class DistributionCenter extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * The setter accepts null, and the class does not check that a store is set.
	 */
	private Store store;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
}
