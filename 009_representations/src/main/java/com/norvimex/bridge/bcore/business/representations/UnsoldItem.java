/*
 * Serializable record of one item code with an errorCode and a text reason, filled and read
 * through get/set pairs.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class UnsoldItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * A primitive int, unlike the boxed fields in the other records, so an item whose error code
     * was never set reads 0 rather than null.
     */
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
