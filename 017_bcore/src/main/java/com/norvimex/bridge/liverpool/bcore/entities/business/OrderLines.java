/*
 * Wraps one raw List of order lines that stays null until set, and its element type is not
 * checked.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.List;

public class OrderLines {

    private List orderLines;

    public List getOrderLines() {
        return orderLines;
    }

    public void setOrderLines(List orderLines) {
        this.orderLines = orderLines;
    }
}
