/*
 * Defines a kind of coupon: its type, description, identifier and DecimalNumber amount, the total
 * coupon length, and a prefix range from fromPrefix to toPrefix with its prefix length. Values are
 * stored as given; this class does not check any coupon number against the range or lengths.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

public class CouponData implements Serializable {

    private static final long serialVersionUID = 1L;

    private DecimalNumber amount;

    public DecimalNumber getAmount() {
        return amount;
    }

    public void setAmount(DecimalNumber amount) {
        this.amount = amount;
    }

    /**
     * Total length of a coupon number, separate from prefixLength, which counts only the leading
     * prefix characters.
     */
    private Integer couponLength;

    public Integer getCouponLength() {
        return couponLength;
    }

    public void setCouponLength(Integer couponLength) {
        this.couponLength = couponLength;
    }

    private String couponType;

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Text bounds: a string comparison orders 9 after 10, so range checks only hold when both
     * bounds have prefixLength characters.
     */
    private String fromPrefix;

    public String getFromPrefix() {
        return fromPrefix;
    }

    public void setFromPrefix(String fromPrefix) {
        this.fromPrefix = fromPrefix;
    }

    private Integer identifier;

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    private Integer prefixLength;

    public Integer getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(Integer prefixLength) {
        this.prefixLength = prefixLength;
    }

    private String toPrefix;

    public String getToPrefix() {
        return toPrefix;
    }

    public void setToPrefix(String toPrefix) {
        this.toPrefix = toPrefix;
    }
}
