/*
 * Mutable request to reserve stock for an item, holding code, price, department, store id, entry
 * method, quantity, two reservation flags, an extra-data map and a local code. Every value goes in
 * through the public setters, which the constructor calls and which any holder of the event can
 * call afterwards. Nothing is validated or converted: price and quantity remain Strings, and nulls
 * are kept. ReserveStockConfirmedEvent carries the same fields, so values can be copied across
 * from getter to setter.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class ReserveStockEvent extends Event {

    private String code;
    private String itemPrice;
    private String departmentCode;
    private String stockReservationStoreId;
    private EntryMethodData entryMethod;
    private String quantity;
    /**
     * Both flags are Boolean objects and may be null; test them with Boolean.TRUE.equals or a null
     * check before unboxing.
     */
    private Boolean stockReservationRequired;
    private Boolean stockReservationConfirmationRequired;
    /**
     * Stored as passed, so the event and the caller share one raw Map and see each other's
     * changes.
     */
    private Map additionalData;
    private String stockReservationLocalCode;

    /**
     * Parameter order is code, departmentCode, itemPrice, quantity, which is not the field order.
     * All four are Strings, so the compiler does not catch a mix-up.
     */
    public ReserveStockEvent(String code, String departmentCode, String itemPrice, String quantity,
            EntryMethodData entryMethod, Boolean stockReservationRequired,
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
        setAdditionalData(additionalData);
        setStockReservationLocalCode(stockReservationLocalCode);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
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

    /**
     * Gives back the shared map rather than a copy.
     */
    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }

    public String getStockReservationLocalCode() {
        return stockReservationLocalCode;
    }

    public void setStockReservationLocalCode(String stockReservationLocalCode) {
        this.stockReservationLocalCode = stockReservationLocalCode;
    }

}
