/*
 * Serializable holder for a terminal's type code and three on/off flags, filled in through
 * setters.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.io.Serializable;

public class TerminalConfigurationLvpl implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Integer, so it is null until set, and unboxing it into an int would then throw
	 * NullPointerException.
	 */
	private Integer terminalType;
	/**
	 * All three boolean flags default to false when their setters are never called.
	 */
	private boolean promoByTransaction;
	private boolean evaluateOptionGroup;
	private boolean automaticSignoff;
	
	public Integer getTerminalType() {
		return terminalType;
	}
	public void setTerminalType(Integer terminalType) {
		this.terminalType = terminalType;
	}
	public boolean isPromoByTransaction() {
		return promoByTransaction;
	}
	public void setPromoByTransaction(boolean promoByTransaction) {
		this.promoByTransaction = promoByTransaction;
	}
	public boolean isEvaluateOptionGroup() {
		return evaluateOptionGroup;
	}
	public void setEvaluateOptionGroup(boolean evaluateOptionGroup) {
		this.evaluateOptionGroup = evaluateOptionGroup;
	}
	public boolean isAutomaticSignoff() {
		return automaticSignoff;
	}
	public void setAutomaticSignoff(boolean automaticSignoff) {
		this.automaticSignoff = automaticSignoff;
	}
	
	
}
