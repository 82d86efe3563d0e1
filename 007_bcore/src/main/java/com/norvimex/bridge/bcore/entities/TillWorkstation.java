/*
 * Links a till to the framework Terminal it runs on, kept as workstation and returned as last set.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.retailmodel.impl.Terminal;

public class TillWorkstation extends Till {

	private static final long serialVersionUID = 1L;

	private Terminal workstation;

	public Terminal getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Terminal workstation) {
		this.workstation = workstation;
	}
}
