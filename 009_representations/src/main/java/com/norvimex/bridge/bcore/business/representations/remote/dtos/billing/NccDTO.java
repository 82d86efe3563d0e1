/*
 * Plain holder for a number, a series, a float total, customer and store fields, a validity Date,
 * an error message and nccTienda, each read and written by its own accessor with no logic. Unlike
 * the other classes here, it does not extend DTO and declares no serialVersionUID.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import java.util.Date;

public class NccDTO {
	private String nccNumber;
	private String nccSerie;
	private float valueTotal;
	private String idCustomer;
	private String retailStoreCustomer;
	/**
	 * The Date reference is stored and returned unchanged, so outside edits to it show through.
	 */
	private Date dtValidNcc;
	/**
	 * Nothing here fills msgError. It stays null unless a caller sets it.
	 */
	private String msgError;
	private String nccTienda;
	
	public String getNccNumber() {
		return nccNumber;
	}
	public void setNccNumber(String nccNumber) {
		this.nccNumber = nccNumber;
	}
	public String getNccSerie() {
		return nccSerie;
	}
	public void setNccSerie(String nccSerie) {
		this.nccSerie = nccSerie;
	}
	public float getValueTotal() {
		return valueTotal;
	}
	public void setValueTotal(float valueTotal) {
		this.valueTotal = valueTotal;
	}
	public String getIdCustomer() {
		return idCustomer;
	}
	public void setIdCustomer(String idCustomer) {
		this.idCustomer = idCustomer;
	}
	public String getRetailStoreCustomer() {
		return retailStoreCustomer;
	}
	public void setRetailStoreCustomer(String retailStoreCustomer) {
		this.retailStoreCustomer = retailStoreCustomer;
	}
	public Date getDtValidNcc() {
		return dtValidNcc;
	}
	public void setDtValidNcc(Date dtValidNcc) {
		this.dtValidNcc = dtValidNcc;
	}
	public String getMsgError() {
		return msgError;
	}
	public void setMsgError(String msgError) {
		this.msgError = msgError;
	}
	public String getNccTienda() {
		return nccTienda;
	}
	public void setNccTienda(String nccTienda) {
		this.nccTienda = nccTienda;
	}
}
