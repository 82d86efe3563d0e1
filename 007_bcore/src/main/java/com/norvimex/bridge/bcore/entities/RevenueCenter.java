/*
 * Serializable revenue center that ties a code and a name to one merchandise hierarchy group and
 * one store. The class only holds the references and does not check that the group or the store is
 * set.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.io.Serializable;

public class RevenueCenter extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String name;
	/**
	 * A single group reference, so one revenue center points to at most one hierarchy node.
	 */
	private MerchandiseHierarchyGroup merchandiseHierarchyGroup;
	/**
	 * A Store from the retail model package; the setter accepts null.
	 */
	private Store store;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public MerchandiseHierarchyGroup getMerchandiseHierarchyGroup() {
		return merchandiseHierarchyGroup;
	}

	public void setMerchandiseHierarchyGroup(MerchandiseHierarchyGroup merchandiseHierarchyGroup) {
		this.merchandiseHierarchyGroup = merchandiseHierarchyGroup;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}
}
