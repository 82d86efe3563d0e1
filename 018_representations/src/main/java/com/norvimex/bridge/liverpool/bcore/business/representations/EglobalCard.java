/*
 * Holds a serializable card record made of an account string, a DecimalNumber amount and an
 * entered flag, all set by the constructor and changeable later through setters.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class EglobalCard implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across compatible class
	 * changes; change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = 3574299246892611635L;

	private DecimalNumber amount;
	private String account;
	private boolean entered;
	
	public EglobalCard(String account, DecimalNumber amount, boolean entered) {
		this.account = account;
		this.amount = amount;
		this.entered = entered;
	}	
	
	public DecimalNumber getAmount() {
		return amount;
	}
	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}	
	public boolean isEntered() {
		return entered;
	}
	public void setEntered(boolean entered) {
		this.entered = entered;
	}
}
