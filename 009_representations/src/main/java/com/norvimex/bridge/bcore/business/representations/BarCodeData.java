/*
 * Links a barcode to an item code and a store code, with a description and a unit count, as a
 * plain mutable bean.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class BarCodeData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Barcode held as text so leading zeros survive.
     */
    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String itemCode;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    private String storeCode;

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    /**
     * Boxed, so null means not set; nothing here stops zero or negative counts.
     */
    private Integer units;

    public Integer getUnits() {
        return units;
    }

    public void setUnits(Integer units) {
        this.units = units;
    }
}
