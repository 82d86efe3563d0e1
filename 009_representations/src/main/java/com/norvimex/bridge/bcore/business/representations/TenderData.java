/*
 * Serializable holder of one tender entry: a text descriptor and code, a disabled flag and an
 * Integer type, read and written only through get/set pairs.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class TenderData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String descriptor;

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Boolean rather than boolean, so it has three states; a flag that was never set returns null,
     * and unboxing it in a condition throws NullPointerException.
     */
    private Boolean disabled;

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    private String tenderCode;

    public String getTenderCode() {
        return tenderCode;
    }

    public void setTenderCode(String tenderCode) {
        this.tenderCode = tenderCode;
    }

    private Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
