/*
 * Describes one store through fifteen String properties (address and contact data, codes, type and
 * subtype, tax codes, time zone and zip code) and a Boolean collectionAgent flag. Each property is
 * read and written on its own; none is derived from another or validated.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class StoreData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String cityCode;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * code and storeCode are two separate fields; nothing here makes them equal, so code that
     * reads one must not assume the other was set.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * description and longDescription are also independent; setting one leaves the other
     * unchanged.
     */
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String longDescription;

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    private String safeCode;

    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    private String storeCode;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * Both type fields are free strings; no combination of storeType and storeSubType is checked.
     */
    private String storeSubType;

    public String getStoreSubType() {
        return storeSubType;
    }

    public void setStoreSubType(String storeSubType) {
        this.storeSubType = storeSubType;
    }

    /**
     * storeTaxCode and taxCategoryCode are held separately, and neither is checked against the
     * other.
     */
    private String storeTaxCode;

    public String getStoreTaxCode() {
        return storeTaxCode;
    }

    public void setStoreTaxCode(String storeTaxCode) {
        this.storeTaxCode = storeTaxCode;
    }

    private String storeType;

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    private String taxCategoryCode;

    public String getTaxCategoryCode() {
        return taxCategoryCode;
    }

    public void setTaxCategoryCode(String taxCategoryCode) {
        this.taxCategoryCode = taxCategoryCode;
    }

    private String telephone;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Kept as text and not converted to a TimeZone object, so an unknown zone name is not detected
     * here.
     */
    private String timeZone;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    private String zipCode;

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Boolean wrapper read through isCollectionAgent; null means unset, and using it directly in
     * an if throws NullPointerException.
     */
    private Boolean collectionAgent;

    public Boolean isCollectionAgent() {
        return collectionAgent;
    }

    public void setCollectionAgent(Boolean collectionAgent) {
        this.collectionAgent = collectionAgent;
    }
}
