/*
 * Mutable holder for one order line, filled and read only through getters and setters, with no
 * validation and no logic linking one field to another. Most quantities, prices and flags are kept
 * as raw Strings. The refund and cancel counts use nullable Integer or Long, and two selections
 * use DecimalNumber, so callers parse and null-check as they read. The only behaviour beyond
 * storing values is the lazy creation of the waiting-payment list, which makes that getter return
 * a list even when none was set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * No equals, hashCode or toString is declared, so instances compare by identity. Unlike the tax
 * and plan entities, the class is not Serializable.
 */
public class LineMirakl {

    /**
     * canRefund, isCancelable and isCancelableShipment are Strings, not booleans, so any truth
     * test is a string comparison done by the caller, and null means the value was never set.
     */
    private String canRefund;
    private String orderLineId;
    private String orderLineState;
    /**
     * quantity, originalOrderedQty and qtyShipment are text, so arithmetic on them needs parsing
     * first. A null or non-numeric value is stored as given.
     */
    private String quantity;
    private String originalOrderedQty;
    private String productSku;
    private String productTitle;
    private String reembolsoParcial;
    private String paymentStatus;
    private String confirmId;
    private String confirmIdDos;
    private String edoDevolucion;
    /**
     * Prices come in pairs, totalPrice/totalPriceMx and priceUnit/priceUnitMx. The class keeps
     * each pair independent and never derives one value from the other, so both must be set.
     */
    private String totalPrice;
    private String totalPriceMx;
    private String priceUnit;
    private String priceUnitMx;
    private String montoLiverPromo;

    /**
     * These are wrapper types that start null rather than 0, so unboxing them without a check
     * throws NullPointerException.
     */
    private Integer refundQuantity;
    private Integer refundQuantityWaitingPayment;
    private Integer cancelQuantity;

    /**
     * Primitive flags start false on a new line. The getter is isReembolsoTotal and the setter is
     * setReembolsoTotal, so bean tools see this property as reembolsoTotal.
     */
    private boolean isReembolsoTotal;
    private DecimalNumber quantitySelected;
    private String inReturnPices;
    private DecimalNumber parcialConfirmQty;
    /**
     * Raw List with no element type, so nothing checks entries on insert and readers must cast. It
     * starts null and is created by its getter on first read.
     */
    private List refoundsWaitingPayment;
    private String status;
    private String isCancelable;
    /**
     * This is a Long, while cancelQuantity is an Integer, so comparing the two needs an explicit
     * conversion.
     */
    private Long cancellableQty;
    private String isCancelableShipment;
    private String lineType;
    private String qtyShipment;
    private String internalCode;
    /**
     * Read through getStoreCat rather than an is-prefixed getter and written by setStoreCat.
     */
    private boolean isStoreCat;
    private String description;
    private String shipmentNo;
		private boolean isWarrantyItem;
		
		/**
		 * Nullable, so an unset line number is null, not 0.
		 */
		private Integer primeLineNo;
    private String parentItemId;

    public String getCanRefund() {
        return canRefund;
    }

    public void setCanRefund(String canRefund) {
        this.canRefund = canRefund;
    }

    public String getOrderLineId() {
        return orderLineId;
    }

    public void setOrderLineId(String orderLineId) {
        this.orderLineId = orderLineId;
    }

    public String getOrderLineState() {
        return orderLineState;
    }

    public void setOrderLineState(String orderLineState) {
        this.orderLineState = orderLineState;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getReembolsoParcial() {
        return reembolsoParcial;
    }

    public void setReembolsoParcial(String reembolsoParcial) {
        this.reembolsoParcial = reembolsoParcial;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getConfirmId() {
        return confirmId;
    }

    public void setConfirmId(String confirmId) {
        this.confirmId = confirmId;
    }

    public String getEdoDevolucion() {
        return edoDevolucion;
    }

    public void setEdoDevolucion(String edoDevolucion) {
        this.edoDevolucion = edoDevolucion;
    }

    public String getMontoLiverPromo() {
        return montoLiverPromo;
    }

    public void setMontoLiverPromo(String montoLiverPromo) {
        this.montoLiverPromo = montoLiverPromo;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPriceMx() {
        return totalPriceMx;
    }

    public void setTotalPriceMx(String totalPriceMx) {
        this.totalPriceMx = totalPriceMx;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getPriceUnitMx() {
        return priceUnitMx;
    }

    public void setPriceUnitMx(String priceUnitMx) {
        this.priceUnitMx = priceUnitMx;
    }

    public Integer getRefundQuantity() {
        return refundQuantity;
    }

    public void setRefundQuantity(Integer refundQuantity) {
        this.refundQuantity = refundQuantity;
    }

    public Integer getCancelQuantity() {
        return cancelQuantity;
    }

    public void setCancelQuantity(Integer cancelQuantity) {
        this.cancelQuantity = cancelQuantity;
    }

    public boolean isReembolsoTotal() {
        return isReembolsoTotal;
    }

    public void setReembolsoTotal(boolean reembolsoTotal) {
        isReembolsoTotal = reembolsoTotal;
    }

    /**
     * quantitySelected and parcialConfirmQty are returned as the stored reference, not a copy.
     */
    public DecimalNumber getQuantitySelected() {
        return quantitySelected;
    }

    public void setQuantitySelected(DecimalNumber quantitySelected) {
        this.quantitySelected = quantitySelected;
    }

    public String getInReturnPices() {
        return inReturnPices;
    }

    public void setInReturnPices(String inReturnPices) {
        this.inReturnPices = inReturnPices;
    }

    public DecimalNumber getParcialConfirmQty() {
        return parcialConfirmQty;
    }

    public void setParcialConfirmQty(DecimalNumber parcialConfirmQty) {
        this.parcialConfirmQty = parcialConfirmQty;
    }

    public String getConfirmIdDos() {
        return confirmIdDos;
    }

    public void setConfirmIdDos(String confirmIdDos) {
        this.confirmIdDos = confirmIdDos;
    }

    public Integer getRefundQuantityWaitingPayment() {
        return refundQuantityWaitingPayment;
    }

    public void setRefundQuantityWaitingPayment(Integer refundQuantityWaitingPayment) {
        this.refundQuantityWaitingPayment = refundQuantityWaitingPayment;
    }

    public List getRefoundsWaitingPayment() {
        // Creates and stores an empty ArrayList on first read, so this never returns null. A later
        // setRefoundsWaitingPayment(null) is also undone on the next read.
        if (refoundsWaitingPayment == null) {
            refoundsWaitingPayment = new ArrayList<>();
        }
        // Returns the live field, not a copy, so adding to the result changes this line's list.
        return refoundsWaitingPayment;
    }

    /**
     * Keeps the caller's list by reference, so changes made through either reference are seen by
     * both.
     */
    public void setRefoundsWaitingPayment(List refoundsWaitingPayment) {
        this.refoundsWaitingPayment = refoundsWaitingPayment;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOriginalOrderedQty() {
        return originalOrderedQty;
    }

    public void setOriginalOrderedQty(String originalOrderedQty) {
        this.originalOrderedQty = originalOrderedQty;
    }

    public String getIsCancelable() {
        return isCancelable;
    }

    public void setIsCancelable(String isCancelable) {
        this.isCancelable = isCancelable;
    }

    public Long getCancellableQty() {
        return cancellableQty;
    }

    public void setCancellableQty(Long cancellableQty) {
        this.cancellableQty = cancellableQty;
    }

    public String getIsCancelableShipment() {
        return isCancelableShipment;
    }

    public void setIsCancelableShipment(String isCancelableShipment) {
        this.isCancelableShipment = isCancelableShipment;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getQtyShipment() {
        return qtyShipment;
    }

    public void setQtyShipment(String qtyShipment) {
        this.qtyShipment = qtyShipment;
    }

    public String getInternalCode() {
        return internalCode;
    }

    public void setInternalCode(String internalCode) {
        this.internalCode = internalCode;
    }

    public boolean getStoreCat() {
        return isStoreCat;
    }

    public void setStoreCat(boolean storeCat) {
        isStoreCat = storeCat;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public boolean isWarrantyItem() {
        return isWarrantyItem;
    }

    public void setWarrantyItem(boolean warrantyItem) {
        isWarrantyItem = warrantyItem;
    }

    public Integer getPrimeLineNo() {
        return primeLineNo;
    }

    public void setPrimeLineNo(Integer primeLineNo) {
        this.primeLineNo = primeLineNo;
    }

    public String getParentItemId() {
        return parentItemId;
    }

    public void setParentItemId(String parentItemId) {
        this.parentItemId = parentItemId;
    }
}
