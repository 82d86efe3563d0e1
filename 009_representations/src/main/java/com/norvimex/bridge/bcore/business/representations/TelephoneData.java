/*
 * Holds one telephone number as separate text parts, plus a complete form and an Integer id,
 * through plain get/set pairs with no checks or formatting.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class TelephoneData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String areaCode;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * completeNumber is stored on its own and is never built here from countryCode, areaCode,
     * number or extensionNumber, so setting those parts leaves it unchanged.
     */
    private String completeNumber;

    public String getCompleteNumber() {
        return completeNumber;
    }

    public void setCompleteNumber(String completeNumber) {
        this.completeNumber = completeNumber;
    }

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    private String extensionNumber;

    public String getExtensionNumber() {
        return extensionNumber;
    }

    public void setExtensionNumber(String extensionNumber) {
        this.extensionNumber = extensionNumber;
    }

    /**
     * Boxed, so the id stays null until it is set.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
