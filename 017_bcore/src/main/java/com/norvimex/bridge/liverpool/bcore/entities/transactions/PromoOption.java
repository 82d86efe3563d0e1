/*
 * Numbers one promotion option and collects its benefits in a list created on first add.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A promotion option and its benefits.
 */
public class PromoOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private int number;
	private List benefits;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List getBenefits() {
		return benefits;
	}

	public void setBenefits(List benefits) {
		this.benefits = benefits;
	}

	public void addBenefit(ItemBenefitLiverpool benefit) {
		// A list given to setBenefits is appended to in place, so the caller's list gains the
		// entry, and an unmodifiable list makes add throw.
		if (benefits == null) {
			benefits = new ArrayList();
		}
		benefits.add(benefit);
	}
}
