/*
 * Gathers what a confirmed item return carries in one event: the item as entered, the reason
 * picked, and the stock reservation settings; each value is set once in the constructor and only
 * read afterwards.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.Event;

import java.util.Map;

/**
 * The operator chose the reason of an item return: the item data, the reason, and the stock
 * reservation values (null while the reservation is not decided).
 */
public class ReasonSaleReturnConfirmedEvent extends Event {

    private String code;
    private String departmentCode;
    /**
     * Price and quantity stay as text; no parsing or validation happens here, so a malformed
     * number passes through unchanged.
     */
    private String itemPrice;
    private String quantity;
    private EntryMethodData entryMethod;
    /**
     * Raw Map, so keys and values come back as Object and need casting; the constructor keeps the
     * caller's map reference, so later changes to that map show through getAdditionalData.
     */
    private Map additionalData;
    private String reasonCode;
    private String reasonText;
    /**
     * Boxed Boolean, so a caller that unboxes it without a null check throws NullPointerException
     * while the reservation is undecided.
     */
    private Boolean stockReservationRequired;
    private String stockReservationStoreId;
    private String stockReservationLocalCode;
    private Boolean stockReservationConfirmationRequired;

    /**
     * Twelve parameters, many of them adjacent Strings; order is code, department, price,
     * quantity, entry method, additional data, reason code, reason text, then the four reservation
     * values.
     */
    public ReasonSaleReturnConfirmedEvent(String code, String departmentCode, String itemPrice, String quantity,
            EntryMethodData entryMethod, Map additionalData, String reasonCode, String reasonText,
            Boolean stockReservationRequired, String stockReservationStoreId, String stockReservationLocalCode,
            Boolean stockReservationConfirmationRequired) {
        this.code = code;
        this.departmentCode = departmentCode;
        this.itemPrice = itemPrice;
        this.quantity = quantity;
        this.entryMethod = entryMethod;
        this.additionalData = additionalData;
        this.reasonCode = reasonCode;
        this.reasonText = reasonText;
        this.stockReservationRequired = stockReservationRequired;
        this.stockReservationStoreId = stockReservationStoreId;
        this.stockReservationLocalCode = stockReservationLocalCode;
        this.stockReservationConfirmationRequired = stockReservationConfirmationRequired;
    }

    public String getCode() {
        return code;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getItemPrice() {
        return itemPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public EntryMethodData getEntryMethod() {
        return entryMethod;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonText() {
        return reasonText;
    }

    public Boolean getStockReservationRequired() {
        return stockReservationRequired;
    }

    public String getStockReservationStoreId() {
        return stockReservationStoreId;
    }

    public String getStockReservationLocalCode() {
        return stockReservationLocalCode;
    }

    public Boolean getStockReservationConfirmationRequired() {
        return stockReservationConfirmationRequired;
    }
}
