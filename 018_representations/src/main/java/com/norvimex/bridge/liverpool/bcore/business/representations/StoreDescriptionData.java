/*
 * Carries a store's address and invoice description lists plus trailer URL, label and telephone
 * text; it only stores and returns these values.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.List;

public class StoreDescriptionData {
	
	/**
	 * Both lists are raw and kept by reference as passed to the setters, so later changes by the
	 * caller show through; they are null until set.
	 */
	private List addressDescriptions;
	private List invoiceDescriptions;
	private String trailerUrl;
	private String trailerLabel;
	private String trailerTelephone;
	
	/**
	 * Leaves all fields null.
	 */
	public StoreDescriptionData() {
		
	}

	public List getAddressDescriptions() {
		return addressDescriptions;
	}
	public void setAddressDescriptions(List addressDescriptions) {
		this.addressDescriptions=addressDescriptions;
	}
	public List getInvoiceDescriptions() {
		return invoiceDescriptions;
	}
	public void setInvoiceDescriptions(List invoiceDescriptions) {
		this.invoiceDescriptions = invoiceDescriptions;
	}

	public String getTrailerUrl() {
		return trailerUrl;
	}

	public void setTrailerUrl(String trailerUrl) {
		this.trailerUrl = trailerUrl;
	}

	public String getTrailerLabel() {
		return trailerLabel;
	}

	public void setTrailerLabel(String trailerLabel) {
		this.trailerLabel = trailerLabel;
	}

	public String getTrailerTelephone() {
		return trailerTelephone;
	}

	public void setTrailerTelephone(String trailerTelephone) {
		this.trailerTelephone = trailerTelephone;
	}


}
