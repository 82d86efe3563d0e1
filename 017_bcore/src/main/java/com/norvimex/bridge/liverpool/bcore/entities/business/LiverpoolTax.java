package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Named tax total that adds up amounts; its constructors never leave amount null.
 */
public class LiverpoolTax  implements Serializable {

	private static final long serialVersionUID = 183271456852923121L;

	private String taxID;
	private String taxDesc;
	private String type;
	private DecimalNumber amount = new DecimalNumber(0);

	/**
	 * A null amount becomes zero, so addTax works straight after construction.
	 */
	public LiverpoolTax(String _taxID, String _taxDescription, DecimalNumber _amount, String _type) {
		this.taxID = _taxID;
		this.taxDesc = _taxDescription;
		this.amount = _amount;
		this.type = _type;
		if (_amount == null) {
			this.amount = new DecimalNumber(0);
		}
	}

	/**
	 * taxDesc stays null, and type takes the same value as taxID.
	 */
	public LiverpoolTax(String _taxID, DecimalNumber _amount) {
		this.taxID = _taxID;
		this.type = _taxID;
		if (_amount == null) {
			_amount = new DecimalNumber(0);
		}
		this.amount = _amount;
	}

	/**
	 * Replaces amount with the sum; for example, an amount of 10 plus a newTax of 2.5 gives 12.5.
	 * A null stored with setAmount makes this throw NullPointerException.
	 */
	public void addTax(DecimalNumber newTax) {
		this.amount = this.amount.add(newTax);
	}

	/**
	 * @return the amount
	 */
	public DecimalNumber getAmount() {
		return amount;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	/**
	 * @return the taxID
	 */
	public String getTaxID() {
		return taxID;
	}

	/**
	 * @param taxID the taxID to set
	 */
	public void setTaxID(String taxID) {
		this.taxID = taxID;
	}

	/**
	 * @return the taxDesc
	 */
	public String getTaxDesc() {
		return taxDesc;
	}

	/**
	 * @param taxDesc the taxDesc to set
	 */
	public void setTaxDesc(String taxDesc) {
		this.taxDesc = taxDesc;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
