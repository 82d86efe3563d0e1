package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.ArrayList;
import java.util.List;

/**
 * Both list getters create an empty list on first access, so they never return null and callers
 * can add to the result directly.
 */
public class OrderMirakl {

    /**
     * Held as text, not boolean, so callers compare strings.
     */
    private String canCancel;

    private String orderState;

    private String shopName;

    /**
     * Refund total is kept as text; parse before any arithmetic.
     */
    private String reembolsoTotal;

    private String currencyIsoCode;

    /**
     * Primitive flags default to false; setters drop the "is" prefix in their names.
     */
    private boolean isNeedChangeIndicators;

    private String orderId;

    private List orderLines;

    private List orderLinesToIndicator;

    private String idEcommerce;

    /**
     * Package-private, unlike the other fields, so classes in this package can write it directly
     * without the setter.
     */
    boolean isAllCanceled;

    /**
     * @return the canCancel
     */
    public String getCanCancel() {
        return canCancel;
    }

    /**
     * @param canCancel
     *            the canCancel to set
     */
    public void setCanCancel(String canCancel) {
        this.canCancel = canCancel;
    }

    /**
     * @return the orderState
     */
    public String getOrderState() {
        return orderState;
    }

    /**
     * @param orderState
     *            the orderState to set
     */
    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    /**
     * @return the shopName
     */
    public String getShopName() {
        return shopName;
    }

    /**
     * @param shopName
     *            the shopName to set
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * @return the orderLines
     */
    public List getOrderLines() {

        // Lazy creation: the list returned is the stored one, so additions by the caller persist
        // in this object.
        if (orderLines == null) {
            orderLines = new ArrayList();
        }

        return orderLines;
    }

    /**
     * @param orderLines
     *            the orderLines to set
     */
    public void setOrderLines(List orderLines) {
        this.orderLines = orderLines;
    }

    /**
     * @return the reembolsoTotal
     */
    public String getReembolsoTotal() {
        return reembolsoTotal;
    }

    /**
     * @param reembolsoTotal
     *            the reembolsoTotal to set
     */
    public void setReembolsoTotal(String reembolsoTotal) {
        this.reembolsoTotal = reembolsoTotal;
    }

    /**
     * @return the currencyIsoCode
     */
    public String getCurrencyIsoCode() {
        return currencyIsoCode;
    }

    /**
     * @param currencyIsoCode
     *            the currencyIsoCode to set
     */
    public void setCurrencyIsoCode(String currencyIsoCode) {
        this.currencyIsoCode = currencyIsoCode;
    }

    /**
     * @return the isNeedChangeIndicators
     */
    public boolean isNeedChangeIndicators() {
        return isNeedChangeIndicators;
    }

    /**
     * @param isNeedChangeIndicators
     *            the isNeedChangeIndicators to set
     */
    public void setNeedChangeIndicators(boolean isNeedChangeIndicators) {
        this.isNeedChangeIndicators = isNeedChangeIndicators;
    }

    /**
     * @return the orderId
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @param orderId
     *            the orderId to set
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @return the orderLinesToIndicator
     */
    public List getOrderLinesToIndicator() {
        // Same lazy creation as getOrderLines; a null passed to the setter is replaced on the next
        // get.
        if (orderLinesToIndicator == null) {
            orderLinesToIndicator = new ArrayList();
        }
        return orderLinesToIndicator;
    }

    /**
     * @param orderLinesToIndicator
     *            the orderLinesToIndicator to set
     */
    public void setOrderLinesToIndicator(List orderLinesToIndicator) {
        this.orderLinesToIndicator = orderLinesToIndicator;
    }

    /**
     * @return the isAllCanceled
     */
    public boolean isAllCanceled() {
        return isAllCanceled;
    }

    /**
     * @param isAllCanceled
     *            the isAllCanceled to set
     */
    public void setAllCanceled(boolean isAllCanceled) {
        this.isAllCanceled = isAllCanceled;
    }

    /**
     * @return the idEcommerce
     */
    public String getIdEcommerce() {
        return idEcommerce;
    }

    /**
     * @param idEcommerce
     *            the idEcommerce to set
     */
    public void setIdEcommerce(String idEcommerce) {
        this.idEcommerce = idEcommerce;
    }

}
