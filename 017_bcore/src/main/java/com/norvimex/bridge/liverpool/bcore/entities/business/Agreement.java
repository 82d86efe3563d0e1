/*
 * Holds an agreement's numeric id, name, number and discount; instances display as their name.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Travel agency agreement with its discount.
 */
public class Agreement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Double, so an unset discount reads null rather than zero.
	 */
	private Double discount;
	private int id;
	private String name;
	private String noAgreement;

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNoAgreement() {
		return noAgreement;
	}

	public void setNoAgreement(String noAgreement) {
		this.noAgreement = noAgreement;
	}

	/**
	 * Returns the name alone, so any list that renders items through toString shows the name. When
	 * no name is set, this returns null.
	 */
	public String toString() {
		return name;
	}
}
