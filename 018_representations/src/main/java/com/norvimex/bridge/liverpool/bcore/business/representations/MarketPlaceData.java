/*
 * Holds seller and delivery details for a marketplace line as a plain bean. Each field has one
 * getter and one setter that return or store the value unchanged, with no validation. Dates are
 * kept as strings, so their format is whatever the caller supplies.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

/**
 * Market place data representation.
 */
public class MarketPlaceData {

    private String sellerVendorName;
    private String sellerDeliveryBy;
    private String deliveryDate;
    /**
     * Integer rather than int, so it stays null until set, and callers that unbox it must handle
     * that.
     */
    private Integer marketPlaceType;
    private String newDeliveryDateFirst;
    private String newDeliveryDateSecond;
    private String mkpSL;

    /**
     * Explicit no-argument constructor. It only calls Object's constructor and leaves every field
     * null.
     */
    public MarketPlaceData() {
        super();
    }

    public String getSellerVendorName() {
        return sellerVendorName;
    }

    public void setSellerVendorName(String sellerVendorName) {
        this.sellerVendorName = sellerVendorName;
    }

    public String getSellerDeliveryBy() {
        return sellerDeliveryBy;
    }

    public void setSellerDeliveryBy(String sellerDeliveryBy) {
        this.sellerDeliveryBy = sellerDeliveryBy;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Integer getMarketPlaceType() {
        return marketPlaceType;
    }

    public void setMarketPlaceType(Integer marketPlaceType) {
        this.marketPlaceType = marketPlaceType;
    }

    public String getNewDeliveryDateFirst() {
        return newDeliveryDateFirst;
    }

    public void setNewDeliveryDateFirst(String newDeliveryDateFirst) {
        this.newDeliveryDateFirst = newDeliveryDateFirst;
    }

    public String getNewDeliveryDateSecond() {
        return newDeliveryDateSecond;
    }

    public void setNewDeliveryDateSecond(String newDeliveryDateSecond) {
        this.newDeliveryDateSecond = newDeliveryDateSecond;
    }

    public String getMkpSL() {
        return mkpSL;
    }

    public void setMkpSL(String mkpSL) {
        this.mkpSL = mkpSL;
    }
}
