/*
 * Mutable address bean with four free-text lines, a postal code and an extended postal code, and
 * city, state and country each held twice: as plain text and as a nested CityData, StateData or
 * CountryData object. Fields are declared next to their accessors. Nothing links the text to the
 * nested object, so a caller that sets one must also set the other if both are later read.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class AddressData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    private String firstLine;

    public String getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLine) {
        this.firstLine = firstLine;
    }

    private String fourthLine;

    public String getFourthLine() {
        return fourthLine;
    }

    public void setFourthLine(String fourthLine) {
        this.fourthLine = fourthLine;
    }

    /**
     * Boxed, so null is possible before an id is assigned.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    private String postalCode;

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * Kept separate from postalCode and never combined with it here.
     */
    private String postalCodeEx;

    public String getPostalCodeEx() {
        return postalCodeEx;
    }

    public void setPostalCodeEx(String postalCodeEx) {
        this.postalCodeEx = postalCodeEx;
    }

    private String secondLine;

    public String getSecondLine() {
        return secondLine;
    }

    public void setSecondLine(String secondLine) {
        this.secondLine = secondLine;
    }

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String thirdLine;

    public String getThirdLine() {
        return thirdLine;
    }

    public void setThirdLine(String thirdLine) {
        this.thirdLine = thirdLine;
    }

    /**
     * Nested city record with its own code, id, name and state id. Setting it does not update the
     * city text above, and the reference is stored as given, so later changes to that object show
     * here.
     */
    private CityData cityData;

    public CityData getCityData() {
        return cityData;
    }

    public void setCityData(CityData cityData) {
        this.cityData = cityData;
    }

    private CountryData countryData;

    public CountryData getCountryData() {
        return countryData;
    }

    public void setCountryData(CountryData countryData) {
        this.countryData = countryData;
    }

    private StateData stateData;

    public StateData getStateData() {
        return stateData;
    }

    public void setStateData(StateData stateData) {
        this.stateData = stateData;
    }
}
