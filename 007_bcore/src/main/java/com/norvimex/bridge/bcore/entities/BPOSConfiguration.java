/*
 * Serializable holder of an untyped list of terminals; the setter stores the caller's list itself,
 * so no copy is made.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;
import java.util.List;

public class BPOSConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private List terminals;

	public List getTerminals() {
		return terminals;
	}

	public void setTerminals(List terminals) {
		this.terminals = terminals;
	}
}
