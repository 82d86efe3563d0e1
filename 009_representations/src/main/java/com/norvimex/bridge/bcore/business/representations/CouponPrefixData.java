/*
 * Maps a text prefix range to a coupon identifier and a store tender code, as a plain bean with no
 * range logic.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class CouponPrefixData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Refers to a coupon by an Integer identifier, the same type as CouponData's identifier, not
     * by object.
     */
    private Integer couponIdentifier;

    public Integer getCouponIdentifier() {
        return couponIdentifier;
    }

    public void setCouponIdentifier(Integer couponIdentifier) {
        this.couponIdentifier = couponIdentifier;
    }

    /**
     * Both range bounds are stored as text.
     */
    private String rangeFrom;

    public String getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(String rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    private String rangeTo;

    public String getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(String rangeTo) {
        this.rangeTo = rangeTo;
    }

    private String storeTenderCode;

    public String getStoreTenderCode() {
        return storeTenderCode;
    }

    public void setStoreTenderCode(String storeTenderCode) {
        this.storeTenderCode = storeTenderCode;
    }
}
