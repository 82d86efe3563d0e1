/*
 * A retail object that names a set of terminals; it inherits the id and code equality and the
 * parent link from RetailObject.
 */
package com.norvimex.fwk.retailmodel.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of terminals that share configuration (tenders, transactions, printing).
 */
public class TerminalsGroup extends RetailObject {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * Starts empty. setTerminals replaces the list object and does not copy it.
	 */
	private List terminals = new ArrayList();

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List getTerminals() {
		return terminals;
	}

	public void setTerminals(List terminals) {
		this.terminals = terminals;
	}
}
