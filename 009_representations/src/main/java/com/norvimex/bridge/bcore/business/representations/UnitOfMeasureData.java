/*
 * Serializable unit record with a code, a name, an Integer decQty and a disabled flag; every field
 * is boxed or a String, so each reads null until set.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class UnitOfMeasureData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private Integer decQty;

    public Integer getDecQty() {
        return decQty;
    }

    public void setDecQty(Integer decQty) {
        this.decQty = decQty;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private Boolean disabled;

    /**
     * Returns the boxed Boolean as stored, so it is null when never set; a caller that uses it as
     * a plain boolean must check for null first.
     */
    public Boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }
}
