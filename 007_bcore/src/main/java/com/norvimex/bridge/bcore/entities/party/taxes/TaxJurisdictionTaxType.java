/*
 * Joins one TaxJurisdiction to one TaxType and files the pair under a
 * TaxJurisdictionTaxTypeCategory. The same tax type can therefore appear once per jurisdiction
 * with a different category each time. Nothing here stops two records from holding the same pair.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class TaxJurisdictionTaxType extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private TaxJurisdiction jurisdiction;
	private TaxType type;
	private TaxJurisdictionTaxTypeCategory taxCategory;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public TaxJurisdiction getJurisdiction() {
		return jurisdiction;
	}

	public void setJurisdiction(TaxJurisdiction jurisdiction) {
		this.jurisdiction = jurisdiction;
	}

	public TaxType getType() {
		return type;
	}

	public void setType(TaxType type) {
		this.type = type;
	}

	public TaxJurisdictionTaxTypeCategory getTaxCategory() {
		return taxCategory;
	}

	public void setTaxCategory(TaxJurisdictionTaxTypeCategory taxCategory) {
		this.taxCategory = taxCategory;
	}
}
