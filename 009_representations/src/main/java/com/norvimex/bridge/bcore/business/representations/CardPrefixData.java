/*
 * Describes one card prefix rule: a text range from rangeFrom to rangeTo, the prefix and card
 * lengths, a type, an enabled flag, an identifier and a store tender code. The bean only stores
 * these values and does no matching itself.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class CardPrefixData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cardLength;

    public Integer getCardLength() {
        return cardLength;
    }

    public void setCardLength(Integer cardLength) {
        this.cardLength = cardLength;
    }

    /**
     * Boxed, so null is possible alongside true and false.
     */
    private Boolean enabled;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private Integer prefixIdentifier;

    public Integer getPrefixIdentifier() {
        return prefixIdentifier;
    }

    public void setPrefixIdentifier(Integer prefixIdentifier) {
        this.prefixIdentifier = prefixIdentifier;
    }

    private Integer prefixLength;

    public Integer getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(Integer prefixLength) {
        this.prefixLength = prefixLength;
    }

    /**
     * Bounds are text; compared as strings, 9 orders after 10, so range checks depend on bounds of
     * equal length.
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

    /**
     * Integer code whose meaning is not fixed in this class.
     */
    private Integer type;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
