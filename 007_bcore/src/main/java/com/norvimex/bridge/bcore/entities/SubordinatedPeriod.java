package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

/**
 * Represent a child period subordinated to a parent on a specific period.
 */
public class SubordinatedPeriod implements Serializable{

	/**
	 * Equality and hashing fall back to identity. Two instances with the same child, parent and
	 * periodNumber are distinct as map keys or set members.
	 */
	private static final long serialVersionUID = 8764441632449184628L;
	
	private CalendarPeriod child;
	private CalendarPeriod parent;
	private Integer periodNumber;
	
	/**
	 * @return the child
	 */
	public CalendarPeriod getChild() {
		return child;
	}
	/**
	 * @param child the child to set
	 */
	public void setChild(CalendarPeriod child) {
		this.child = child;
	}
	/**
	 * @return the parent
	 */
	public CalendarPeriod getParent() {
		return parent;
	}
	/**
	 * @param parent the parent to set
	 */
	public void setParent(CalendarPeriod parent) {
		this.parent = parent;
	}
	/**
	 * @return the periodNumber, number of the sub period in the parent main period.
	 */
	public Integer getPeriodNumber() {
		return periodNumber;
	}
	/**
	 * @param periodNumber the periodNumber to set
	 */
	public void setPeriodNumber(Integer periodNumber) {
		this.periodNumber = periodNumber;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Delegates to Object.equals, so this is reference equality, not a comparison of the
		// fields.
		return super.equals(obj);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Must stay paired with equals; both are identity-based, so changing one without the other
		// breaks hashed collections.
		return super.hashCode();
	}
}
