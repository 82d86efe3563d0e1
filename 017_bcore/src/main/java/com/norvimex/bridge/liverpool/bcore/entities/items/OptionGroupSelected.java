/*
 * Serializable pair linking an option group id to the option chosen in it. Both are Integer, so
 * either can be null.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * Option chosen in an option group of an item.
 */
public class OptionGroupSelected implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Stays null until setOption is called.
	 */
	private Integer option;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOption() {
		return option;
	}

	public void setOption(Integer option) {
		this.option = option;
	}
}
