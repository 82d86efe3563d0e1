/*
 * Carries one stock result row: the item, store, location, revenue center and inventory state,
 * each held as an id and a code (with names, a description or an address where present), followed
 * by the quantity in stock, an update date string and a search option. The row is filled either in
 * one call by the eighteen-argument constructor or field by field through setters after the
 * no-argument constructor. Each getter returns its field as stored, and no value is checked.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Stock of an item in a store location, as found by a stock search.
 */
public class StockData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Item, store, location, revenue center and inventory state each appear as an id and a code
     * stored side by side; nothing keeps an id consistent with its code, so setting one does not
     * update the other.
     */
    private Integer itemId;
    private String itemCode;
    private String itemDescription;
    /**
     * Boolean wrapper: null means unknown, and unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean itemReservationRequired;
    private Integer storeId;
    private String storeCode;
    private String storeName;
    private String storeAddress;
    private Integer locationId;
    private String locationCode;
    private String locationName;
    private Integer revenueCenterId;
    private String revenueCenterCode;
    private Integer itemInventoryStateId;
    private String itemInventoryStateCode;
    /**
     * The only numeric measure in the row; it is not rounded or checked in this class.
     */
    private DecimalNumber quantityInStock;
    /**
     * A String, not a Date, so its format is whatever the producer writes, and no parsing happens
     * here.
     */
    private String dateUpdate;
    /**
     * Free text; no allowed values are checked.
     */
    private String stockSearchOption;

    /**
     * Leaves every field null, for callers that fill the row through setters.
     */
    public StockData() {
    }

    /**
     * Arguments are positional, and many neighbours share a type: storeCode, storeName and
     * storeAddress, for example, are three Strings in a row. Swapping two of them still compiles
     * but silently stores the wrong values, so keep call sites in the order of the fields declared
     * above.
     */
    public StockData(Integer itemId, String itemCode, String itemDescription, Boolean itemReservationRequired, Integer storeId, String storeCode, String storeName, String storeAddress, Integer locationId, String locationCode, String locationName, Integer revenueCenterId, String revenueCenterCode, Integer itemInventoryStateId, String itemInventoryStateCode, DecimalNumber quantityInStock, String dateUpdate, String stockSearchOption) {
        this.itemId = itemId;
        this.itemCode = itemCode;
        this.itemDescription = itemDescription;
        this.itemReservationRequired = itemReservationRequired;
        this.storeId = storeId;
        this.storeCode = storeCode;
        this.storeName = storeName;
        this.storeAddress = storeAddress;
        this.locationId = locationId;
        this.locationCode = locationCode;
        this.locationName = locationName;
        this.revenueCenterId = revenueCenterId;
        this.revenueCenterCode = revenueCenterCode;
        this.itemInventoryStateId = itemInventoryStateId;
        this.itemInventoryStateCode = itemInventoryStateCode;
        this.quantityInStock = quantityInStock;
        this.dateUpdate = dateUpdate;
        this.stockSearchOption = stockSearchOption;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public Boolean getItemReservationRequired() {
        return itemReservationRequired;
    }

    public void setItemReservationRequired(Boolean itemReservationRequired) {
        this.itemReservationRequired = itemReservationRequired;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Integer getRevenueCenterId() {
        return revenueCenterId;
    }

    public void setRevenueCenterId(Integer revenueCenterId) {
        this.revenueCenterId = revenueCenterId;
    }

    public String getRevenueCenterCode() {
        return revenueCenterCode;
    }

    public void setRevenueCenterCode(String revenueCenterCode) {
        this.revenueCenterCode = revenueCenterCode;
    }

    public Integer getItemInventoryStateId() {
        return itemInventoryStateId;
    }

    public void setItemInventoryStateId(Integer itemInventoryStateId) {
        this.itemInventoryStateId = itemInventoryStateId;
    }

    public String getItemInventoryStateCode() {
        return itemInventoryStateCode;
    }

    public void setItemInventoryStateCode(String itemInventoryStateCode) {
        this.itemInventoryStateCode = itemInventoryStateCode;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public DecimalNumber getQuantityInStock() {
        return quantityInStock;
    }

    public void setQuantityInStock(DecimalNumber quantityInStock) {
        this.quantityInStock = quantityInStock;
    }

    /**
     * Callers that need a date value must parse this string themselves.
     */
    public String getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(String dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getStockSearchOption() {
        return stockSearchOption;
    }

    public void setStockSearchOption(String stockSearchOption) {
        this.stockSearchOption = stockSearchOption;
    }
}
