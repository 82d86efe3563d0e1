/*
 * Serializable record of a paper voucher given as change. The amount is a DecimalNumber, and the
 * rest are strings: barcode, dv1, dv2, expiration date, control number, number, valeTlog and
 * consecutivo. Accessors store and return values unchanged, with no validation or formatting.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

/**
 * Paper voucher given as change.
 */
public class ValeData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the only field that is not a string. It is held by reference, so the getter returns
	 * the same DecimalNumber that was set.
	 */
	private DecimalNumber amount;
	private String barcode;
	private String dv2;
	/**
	 * Expiration date is kept as text; no date format is checked here.
	 */
	private String expirationDate;
	private String numControl;
	private String number;
	private String valeTlog;
	private String consecutivo;
	private String dv1;

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getDv2() {
		return dv2;
	}

	public void setDv2(String dv2) {
		this.dv2 = dv2;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getNumControl() {
		return numControl;
	}

	public void setNumControl(String numControl) {
		this.numControl = numControl;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getValeTlog() {
		return valeTlog;
	}

	public void setValeTlog(String valeTlog) {
		this.valeTlog = valeTlog;
	}

	public String getConsecutivo() {
		return consecutivo;
	}

	public void setConsecutivo(String consecutivo) {
		this.consecutivo = consecutivo;
	}

	public String getDv1() {
		return dv1;
	}

	public void setDv1(String dv1) {
		this.dv1 = dv1;
	}
}
