/*
 * Link entity that pairs one TerminalCategory with one TerminalsGroup under its own id. It does
 * not override equals or hashCode, so two instances with the same pair are still distinct objects.
 */
package com.norvimex.fwk.retailmodel.impl;

import java.io.Serializable;

/**
 * Links a terminal category with a group of terminals.
 */
public class TerminalsCategoryGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private TerminalCategory terminalCategory;
	private TerminalsGroup terminalsGroup;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TerminalCategory getTerminalCategory() {
		return terminalCategory;
	}

	public void setTerminalCategory(TerminalCategory terminalCategory) {
		this.terminalCategory = terminalCategory;
	}

	public TerminalsGroup getTerminalsGroup() {
		return terminalsGroup;
	}

	public void setTerminalsGroup(TerminalsGroup terminalsGroup) {
		this.terminalsGroup = terminalsGroup;
	}
}
