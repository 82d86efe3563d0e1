/*
 * Serializable pairing of a child CalendarPeriod with its parent CalendarPeriod and a period
 * number, all set through plain accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

import com.norvimex.bridge.bcore.entities.CalendarPeriod;

public class SubordinatedPeriod implements Serializable{

	private static final long serialVersionUID = 8764441632449184628L;
	
	private CalendarPeriod child;
	private CalendarPeriod parent;
	private Integer periodNumber;

	public CalendarPeriod getChild() {
		return child;
	}
	public void setChild(CalendarPeriod child) {
		this.child = child;
	}

	public CalendarPeriod getParent() {
		return parent;
	}
	public void setParent(CalendarPeriod parent) {
		this.parent = parent;
	}

	public Integer getPeriodNumber() {
		return periodNumber;
	}
	public void setPeriodNumber(Integer periodNumber) {
		this.periodNumber = periodNumber;
	}

	/**
	 * Delegates to Object identity, so two instances with equal fields are still unequal. hashCode
	 * below follows the same identity rule, which keeps the two consistent.
	 */
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	public int hashCode() {
		return super.hashCode();
	}
	
}
