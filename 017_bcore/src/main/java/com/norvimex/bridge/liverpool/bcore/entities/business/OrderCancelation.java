package com.norvimex.bridge.liverpool.bcore.entities.business;

/**
 * Pairs a folio with the result for that cancelation; both start null.
 */
public class OrderCancelation {

    private String folio;

    private OrderResult orderResult;

    /**
     * @return the folio
     */
    public String getFolio() {
        return folio;
    }

    /**
     * @param folio
     *            the folio to set
     */
    public void setFolio(String folio) {
        this.folio = folio;
    }

    /**
     * @return the orderResult
     */
    public OrderResult getOrderResult() {
        return orderResult;
    }

    /**
     * @param orderResult
     *            the orderResult to set
     */
    public void setOrderResult(OrderResult orderResult) {
        this.orderResult = orderResult;
    }

}
