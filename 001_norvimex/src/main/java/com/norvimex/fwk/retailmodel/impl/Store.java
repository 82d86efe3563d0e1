package com.norvimex.fwk.retailmodel.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * A store of the retail hierarchy, with its address and contact data and the regions it belongs
 * to.
 */
public class Store extends RetailObject {

	private static final long serialVersionUID = 1L;

	private String fullName;
	private String address;
	private String zipCode;
	private String telephone;
	private String mail;
	private String timeZone;
	private City city;
	private List regions = new ArrayList();

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	/**
	 * Returns the live list. Edits through it bypass setRegions and leave the parent as it was.
	 */
	public List getRegions() {
		return regions;
	}

	/**
	 * The regions the store belongs to; the first one is its parent in the hierarchy.
	 */
	public void setRegions(List regions) {
		this.regions = regions;
		// Only a non-empty list whose first element is a RetailObject sets the parent. A null or
		// empty list leaves the old parent in place, and the order of the list decides which
		// region is the parent.
		if (regions != null && !regions.isEmpty() && regions.get(0) instanceof RetailObject) {
			setParent((RetailObject) regions.get(0));
		}
	}
}
