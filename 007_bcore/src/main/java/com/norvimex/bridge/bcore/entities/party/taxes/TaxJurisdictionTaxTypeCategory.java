/*
 * Serializable category record with an Integer id, a code, a name and an invoice type, all read
 * and written through plain accessors. It defines no equals or hashCode, so instances compare by
 * identity, and a subclass in this package adds one more code field.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import java.io.Serializable;

public class TaxJurisdictionTaxTypeCategory implements Serializable {

	private static final long serialVersionUID = -4224198770505882239L;

	/**
	 * Public constant String key; this class itself never reads it.
	 */
	public static final String KEY = "taxJurisdictionCategory";
	private Integer id;
	private String taxCategoryCode;
	private String taxCategoryName;
	private String invoiceType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTaxCategoryName() {
		return taxCategoryName;
	}

	public void setTaxCategoryName(String taxCategoryName) {
		this.taxCategoryName = taxCategoryName;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getTaxCategoryCode() {
		return taxCategoryCode;
	}

	public void setTaxCategoryCode(String taxCategoryCode) {
		this.taxCategoryCode = taxCategoryCode;
	}

}
