/*
 * Plain holder for one order line: ordered and cancelled quantities, ship node, line number and an
 * OrderItem. It has no logic beyond getters and setters, so every field starts null until set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class OrderLine {
    private String orderedQty;  //Cantidad pedida
    /**
     * canceledQty is a Long while orderedQty and originalOrderedQty are Strings, so comparing them
     * means parsing the String side first.
     */
    private Long canceledQty; //Cantidad de articulos cancelados

    private String originalOrderedQty;
    private String shipNode;//Tienda
    private String primeLineNo;//Numero de la linea de la orden
    private OrderItem orderItem;//Elemento de la orden que contiene el Id del articulo



    public String getOrderedQty() {
        return orderedQty;
    }

    public void setOrderedQty(String orderedQty) {
        this.orderedQty = orderedQty;
    }

    public Long getCanceledQty() {
        return canceledQty;
    }

    public void setCanceledQty(Long canceledQty) {
        this.canceledQty = canceledQty;
    }

    public String getOriginalOrderedQty() {
        return originalOrderedQty;
    }

    public void setOriginalOrderedQty(String originalOrderedQty) {
        this.originalOrderedQty = originalOrderedQty;
    }

    public String getShipNode() {
        return shipNode;
    }

    public void setShipNode(String shipNode) {
        this.shipNode = shipNode;
    }

    public String getPrimeLineNo() {
        return primeLineNo;
    }

    public void setPrimeLineNo(String primeLineNo) {
        this.primeLineNo = primeLineNo;
    }

    /**
     * Returned as stored, so it is null until setOrderItem is called and callers reading the item
     * must check it.
     */
    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }
}
