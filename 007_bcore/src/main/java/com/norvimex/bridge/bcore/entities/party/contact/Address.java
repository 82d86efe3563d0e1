/*
 * Postal address with up to four free-text lines, a postal code and a second postal code field,
 * and City, State and Country references. It holds no formatting or validation; each accessor
 * reads or replaces one field, so any of them may be null.
 */
package com.norvimex.bridge.bcore.entities.party.contact;

import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.City;
import com.norvimex.fwk.retailmodel.impl.Country;
import com.norvimex.fwk.retailmodel.impl.State;

import java.io.Serializable;

public class Address extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null until an identifier is assigned.
	 */
	private Integer id;
	/**
	 * None of the four lines is required, and nothing trims them or requires earlier lines to be
	 * filled before later ones.
	 */
	private String firstLine;
	private String secondLine;
	private String thirdLine;
	private String fourthLine;
	private String postalCode;
	/**
	 * Held apart from postalCode and unchecked, like it, for form or length.
	 */
	private String postalCodeEx;
	/**
	 * City, state and country are separate references with independent setters, so nothing makes
	 * the city belong to the state or the state to the country set here.
	 */
	private City city;
	private State state;
	private Country country;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	public String getSecondLine() {
		return secondLine;
	}

	public void setSecondLine(String secondLine) {
		this.secondLine = secondLine;
	}

	public String getThirdLine() {
		return thirdLine;
	}

	public void setThirdLine(String thirdLine) {
		this.thirdLine = thirdLine;
	}

	public String getFourthLine() {
		return fourthLine;
	}

	public void setFourthLine(String fourthLine) {
		this.fourthLine = fourthLine;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getPostalCodeEx() {
		return postalCodeEx;
	}

	public void setPostalCodeEx(String postalCodeEx) {
		this.postalCodeEx = postalCodeEx;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}
}
