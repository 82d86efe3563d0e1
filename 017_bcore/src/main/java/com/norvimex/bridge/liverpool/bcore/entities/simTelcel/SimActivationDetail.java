/*
 * Serializable answer of a SIM activation that carries only the activated line number, as a string
 * that is null until set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.simTelcel;

import java.io.Serializable;

/**
 * Answer of a SIM activation.
 */
public class SimActivationDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lineNumber;

	public String getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
}
