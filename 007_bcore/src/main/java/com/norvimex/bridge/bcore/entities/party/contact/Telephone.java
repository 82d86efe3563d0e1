/*
 * Holds one telephone number both in parts (country code, area code, local number and extension)
 * and as a single completeNumber string. Every part is kept as text, so leading zeros and symbols
 * survive as entered.
 */
package com.norvimex.bridge.bcore.entities.party.contact;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class Telephone extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String countryCode;
	private String areaCode;
	private String telephoneNumber;
	private String extensionNumber;
	/**
	 * completeNumber is stored on its own. Setting the parts does not rebuild it, and setting it
	 * does not split it, so a caller who changes one side must update the other to keep them in
	 * step.
	 */
	private String completeNumber;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public String getExtensionNumber() {
		return extensionNumber;
	}

	public void setExtensionNumber(String extensionNumber) {
		this.extensionNumber = extensionNumber;
	}

	public String getCompleteNumber() {
		return completeNumber;
	}

	public void setCompleteNumber(String completeNumber) {
		this.completeNumber = completeNumber;
	}
}
