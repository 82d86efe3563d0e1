package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Plazo de un plan de pagos: numero de meses (id) e interes.
 */
public class Installment {

	/**
	 * Months and interest are both kept as text.
	 */
	private String id;
	private String interest;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}
}
