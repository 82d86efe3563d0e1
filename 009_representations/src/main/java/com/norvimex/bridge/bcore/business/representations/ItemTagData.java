/*
 * Holds an image string, a code, three text lines and an Integer order, each set and read on its
 * own with no validation.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class ItemTagData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String line1;

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    private String line2;

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    private String line3;

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    /**
     * Boxed Integer, so null means no order is set; code that sorts by it must handle null before
     * unboxing.
     */
    private Integer order;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
