/*
 * Holds six strings, a Float total and a date as a mutable bean on DTO, read and written only
 * through getter/setter pairs with no checks.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.Date;

public class PutBillResponseDTO extends DTO{

	private static final long serialVersionUID = 1L;

	private String nccNumber;
	private String nccSerie;
	/**
	 * valueTotal is a Float wrapper, not a float, so it is null until set; assigning
	 * getValueTotal() to a float without a null check throws NullPointerException on unboxing.
	 */
	private Float valueTotal;
	private String idCustomer;
	private String retailStoreCustomer;
	/**
	 * The field name starts with a capital letter, so setDtValidNcc can assign it without this
	 * because its parameter dtValidNcc differs in case; the Date is kept by reference.
	 */
	private Date DtValidNcc;
	private String messageError;
	private String nccStore;

	
	public String getMessageError() {
		return messageError;
	}

	public void setMessageError(String messageError) {
		this.messageError = messageError;
	}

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

	public Float getValueTotal() {
		return valueTotal;
	}

	public void setValueTotal(Float valueTotal) {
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
		return DtValidNcc;
	}
	
	public void setDtValidNcc(Date dtValidNcc) {
		DtValidNcc = dtValidNcc;
	}

	public String getNccStore() {
		return nccStore;
	}

	public void setNccStore(String nccStore) {
		this.nccStore = nccStore;
	}
	
	
}
