/*
 * Pairs a code with a data string through plain getters and setters; neither value is checked, so
 * both may be null.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class ItemImageData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
