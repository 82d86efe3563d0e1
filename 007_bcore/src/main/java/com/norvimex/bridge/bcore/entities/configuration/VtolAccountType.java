/*
 * Account type bound to a store by its identifier, with a numeric code, a description and an order
 * value, all plain storage with accessors.
 */
package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class VtolAccountType extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * A bare key rather than a store object, so nothing here checks that the store exists.
	 */
	private Integer idStore;
	/**
	 * Numeric, unlike the text codes of most other lookup entities.
	 */
	private Integer code;
	private String description;
	/**
	 * Boxed and possibly null; nothing in this class sorts by it.
	 */
	private Integer order;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getIdStore() {
		return idStore;
	}

	public void setIdStore(Integer idStore) {
		this.idStore = idStore;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}
