/*
 * Keeps one switch per external card acquirer (eglobal, prosa, amex) for account masking; all
 * three are primitive booleans that start false until a setter turns them on.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Which external card acquirers get their account masked.
 */
public class EnmascaramientoCuentasExternas implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean eglobal;
	private boolean prosa;
	private boolean amex;

	public boolean isEglobal() {
		return eglobal;
	}

	public void setEglobal(boolean eglobal) {
		this.eglobal = eglobal;
	}

	public boolean isProsa() {
		return prosa;
	}

	public void setProsa(boolean prosa) {
		this.prosa = prosa;
	}

	public boolean isAmex() {
		return amex;
	}

	public void setAmex(boolean amex) {
		this.amex = amex;
	}
}
