/*
 * Pairs a sub-cause id with its description. The id is a boxed Integer, so it reads null until
 * set, and unboxing it then throws.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * Sub cause of a market place refund cause.
 */
public class RefundCauseSub implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String description;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
