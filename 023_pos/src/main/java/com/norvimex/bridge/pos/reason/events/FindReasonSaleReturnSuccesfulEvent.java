/*
 * Carries a sale-return reason list together with item details: code, department, price and
 * quantity as strings, an entry method, extra data and four stock-reservation settings. The full
 * constructor fills every field. The short constructor sets only the representation and leaves all
 * the others null. Each field has a plain getter and setter with no checks or conversion.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class FindReasonSaleReturnSuccesfulEvent extends Event{
    private ReasonsRepresentation representation;

    private String code;
    private String departmentCode;
    /**
     * Price and quantity are kept as unparsed strings; no parsing or validation happens in this
     * class.
     */
    private String itemPrice;
    private String quantity;
    private EntryMethodData entryMethod;
    private Map additionalData;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false. It stays null with the
     * short constructor, and unboxing it would then throw a NullPointerException.
     */
    private Boolean stockReservationRequired;
    /**
     * The store id and local code for the reservation are plain strings, stored exactly as given.
     */
    private String stockReservationStoreId;
    private String stockReservationLocalCode;
    /**
     * Also a nullable Boolean, null unless it is set through the full constructor or its setter.
     */
    private Boolean stockReservationConfirmationRequired;

    /**
     * Arguments are stored in order with no null checks. additionalData keeps the caller's Map
     * reference, so later changes to that Map show through getAdditionalData.
     */
    public FindReasonSaleReturnSuccesfulEvent(ReasonsRepresentation representation, String code, String departmentCode, String itemPrice, String quantity, EntryMethodData entryMethod, Map additionalData,
                                              Boolean stockReservationRequired, String stockReservationStoreId, String stockReservationLocalCode, Boolean stockReservationConfirmationRequired) {
        this.representation = representation;
        this.code = code;
        this.departmentCode = departmentCode;
        this.itemPrice = itemPrice;
        this.quantity = quantity;
        this.entryMethod = entryMethod;
        this.additionalData = additionalData;
        this.stockReservationRequired = stockReservationRequired;
        this.stockReservationStoreId = stockReservationStoreId;
        this.stockReservationLocalCode = stockReservationLocalCode;
        this.stockReservationConfirmationRequired = stockReservationConfirmationRequired;
    }

    /**
     * A representation-only form: every item and stock-reservation field stays null until a setter
     * fills it.
     */
    public FindReasonSaleReturnSuccesfulEvent(ReasonsRepresentation representation) {
        this.representation = representation;
    }

    public ReasonsRepresentation getRepresentation() {
        return representation;
    }

    public void setRepresentation(ReasonsRepresentation representation) {
        this.representation = representation;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(String itemPrice) {
        this.itemPrice = itemPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public EntryMethodData getEntryMethod() {
        return entryMethod;
    }

    public void setEntryMethod(EntryMethodData entryMethod) {
        this.entryMethod = entryMethod;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * Returns the stored boxed value as is, which may be null.
     */
    public Boolean getStockReservationRequired() {
        return stockReservationRequired;
    }

    public void setStockReservationRequired(Boolean stockReservationRequired) {
        this.stockReservationRequired = stockReservationRequired;
    }

    public String getStockReservationStoreId() {
        return stockReservationStoreId;
    }

    public void setStockReservationStoreId(String stockReservationStoreId) {
        this.stockReservationStoreId = stockReservationStoreId;
    }

    public String getStockReservationLocalCode() {
        return stockReservationLocalCode;
    }

    public void setStockReservationLocalCode(String stockReservationLocalCode) {
        this.stockReservationLocalCode = stockReservationLocalCode;
    }

    public Boolean getStockReservationConfirmationRequired() {
        return stockReservationConfirmationRequired;
    }

    public void setStockReservationConfirmationRequired(Boolean stockReservationConfirmationRequired) {
        this.stockReservationConfirmationRequired = stockReservationConfirmationRequired;
    }
}
