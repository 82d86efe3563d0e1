/*
 * Serializable holder for a wallet number and an account number, both strings that are null until
 * set.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * Virtual Wallet Entity.
 */
public class LivMoned implements Serializable {

    private static final long serialVersionUID = 1L;

    private String numMonedero;
	
	private String numAccount;

	/**
	 * The accessor names differ in capitalization (getnumMonedero, setNumMonedero, setnumAccount),
	 * so callers must use them exactly as spelled.
	 */
	public String getnumMonedero() {
		return numMonedero;
	}

	public void setNumMonedero(String numMonedero) {
		this.numMonedero = numMonedero;
	}

	public String getnumAccount() {
		return numAccount;
	}

	public void setnumAccount(String numAccount) {
		this.numAccount = numAccount;
	}
	
	
}
