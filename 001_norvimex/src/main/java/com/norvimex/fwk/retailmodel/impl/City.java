/*
 * Serializable bean for a city: id, code, name and the State it belongs to, with no behaviour
 * beyond its accessors.
 */
package com.norvimex.fwk.retailmodel.impl;

import java.io.Serializable;

/**
 * A city of a state.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String name;
	/**
	 * Leads up to the Country through State.getCountry().
	 */
	private State state;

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

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
