/*
 * Catalogue entry for a customer order state, giving a text code and a display name under a
 * numeric identifier.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class CustomerOrderState extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Held as text; nothing here limits it to a known set of codes.
	 */
	private String customerOrderStateCode;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCustomerOrderStateCode() {
		return customerOrderStateCode;
	}

	public void setCustomerOrderStateCode(String customerOrderStateCode) {
		this.customerOrderStateCode = customerOrderStateCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
