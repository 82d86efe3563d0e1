/*
 * Holds a supplier's contact data (address, email, phone), its code, fiscalId, name and
 * fantasyName, and a Boolean activeFlag, all independent properties.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class SupplierData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Kept separate from name; either can be set without the other, so one may be null while the
     * other holds text.
     */
    private String fantasyName;

    public String getFantasyName() {
        return fantasyName;
    }

    public void setFantasyName(String fantasyName) {
        this.fantasyName = fantasyName;
    }

    /**
     * Stored as given; no format check is done.
     */
    private String fiscalId;

    public String getFiscalId() {
        return fiscalId;
    }

    public void setFiscalId(String fiscalId) {
        this.fiscalId = fiscalId;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Boolean wrapper read through isActiveFlag; null means unset, and unboxing it then throws
     * NullPointerException.
     */
    private Boolean activeFlag;

    public Boolean isActiveFlag() {
        return activeFlag;
    }

    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
    }
}
