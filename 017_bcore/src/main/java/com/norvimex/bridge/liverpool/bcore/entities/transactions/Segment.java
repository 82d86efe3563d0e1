/*
 * Pairs an amount with a segment number.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

/**
 * Amount paid to one segment of an account.
 */
public class Segment implements Serializable {

	private static final long serialVersionUID = 1L;

	private DecimalNumber amount;
	/**
	 * Integer, so an unset segment is null, and unboxing it to int throws NullPointerException.
	 */
	private Integer segment;

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public Integer getSegment() {
		return segment;
	}

	public void setSegment(Integer segment) {
		this.segment = segment;
	}
}
