/*
 * Mutable event carrying the details of a stock reservation: item code, department, price,
 * quantity, entry method, reservation flags, store id, local code and an open map of extra data.
 * The constructor fills every field through its public setters, and any field can be reset
 * afterwards, so a handler that changes a value alters what later readers of the same instance
 * see. Price and quantity stay as text and are never parsed here. The fields match
 * ReserveStockEvent one for one.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class ReserveStockConfirmedEvent extends Event {

    private String itemPrice;
    private String departmentCode;
    private String stockReservationStoreId;
    private EntryMethodData entryMethod;
    /**
     * Raw map held by reference, so the caller's later edits to it show through getAdditionalData.
     */
    private Map additionalData;
    private String code;
    private String quantity;
    /**
     * These boxed flags may be null, and unboxing a null flag in a condition throws
     * NullPointerException.
     */
    private Boolean stockReservationRequired;
    private Boolean stockReservationConfirmationRequired;
    private String stockReservationLocalCode;

    /**
     * Argument order differs from field order: departmentCode comes before itemPrice. The four
     * leading parameters are all Strings, so swapping them compiles silently.
     */
    public ReserveStockConfirmedEvent(String code, String departmentCode, String itemPrice,
            String quantity, EntryMethodData entryMethod, Boolean stockReservationRequired,
            String stockReservationStoreId, Boolean stockReservationConfirmationRequired,
            Map additionalData, String stockReservationLocalCode) {
        super();
        setCode(code);
        setDepartmentCode(departmentCode);
        setItemPrice(itemPrice);
        setQuantity(quantity);
        setEntryMethod(entryMethod);
        setStockReservationRequired(stockReservationRequired);
        setStockReservationStoreId(stockReservationStoreId);
        setStockReservationConfirmationRequired(stockReservationConfirmationRequired);
        // Null is accepted here, so getAdditionalData can return null.
        setAdditionalData(additionalData);
        setStockReservationLocalCode(stockReservationLocalCode);
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departamentCode) {
        this.departmentCode = departamentCode;
    }

    public String getStockReservationStoreId() {
        return stockReservationStoreId;
    }

    public void setStockReservationStoreId(String stockReservationStoreId) {
        this.stockReservationStoreId = stockReservationStoreId;
    }

    public EntryMethodData getEntryMethod() {
        return entryMethod;
    }

    public void setEntryMethod(EntryMethodData entryMethod) {
        this.entryMethod = entryMethod;
    }

    /**
     * Returns the stored map itself, not a copy, so edits made by the receiver change the event's
     * data.
     */
    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public Boolean getStockReservationRequired() {
        return stockReservationRequired;
    }

    public void setStockReservationRequired(Boolean stockReservationRequired) {
        this.stockReservationRequired = stockReservationRequired;
    }

    public Boolean getStockReservationConfirmationRequired() {
        return stockReservationConfirmationRequired;
    }

    public void setStockReservationConfirmationRequired(
            Boolean stockReservationConfirmationRequired) {
        this.stockReservationConfirmationRequired = stockReservationConfirmationRequired;
    }

    public String getStockReservationLocalCode() {
        return stockReservationLocalCode;
    }

    public void setStockReservationLocalCode(String stockReservationLocalCode) {
        this.stockReservationLocalCode = stockReservationLocalCode;
    }

}
