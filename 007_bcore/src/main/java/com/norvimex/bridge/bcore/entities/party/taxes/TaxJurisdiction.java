/*
 * Holds one tax jurisdiction: its own code and name, its TaxJurisdictionType and the TaxAuthority
 * for it. TaxJurisdictionTaxType points back at it to list the tax types that apply.
 */
package com.norvimex.bridge.bcore.entities.party.taxes;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * A tax jurisdiction; idRsJurisdiction is the id of the retail-model place (country, state, city) it covers.
 */
public class TaxJurisdiction extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String taxJurisdictionCode;
	private String name;
	private TaxJurisdictionType type;
	private TaxAuthority authority;
	/**
	 * Kept as a bare Integer rather than an object reference, so nothing here loads or checks the
	 * place it names. It stays null until set.
	 */
	private Integer idRsJurisdiction;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTaxJurisdictionCode() {
		return taxJurisdictionCode;
	}

	public void setTaxJurisdictionCode(String taxJurisdictionCode) {
		this.taxJurisdictionCode = taxJurisdictionCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TaxJurisdictionType getType() {
		return type;
	}

	public void setType(TaxJurisdictionType type) {
		this.type = type;
	}

	public TaxAuthority getAuthority() {
		return authority;
	}

	public void setAuthority(TaxAuthority authority) {
		this.authority = authority;
	}

	public Integer getIdRsJurisdiction() {
		return idRsJurisdiction;
	}

	public void setIdRsJurisdiction(Integer idRsJurisdiction) {
		this.idRsJurisdiction = idRsJurisdiction;
	}
}
