/*
 * Links an item code to a linked item code with an Integer quantity; the class does not check that
 * the two codes differ or that the quantity is positive.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class LinkedItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemCode;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    private String linkedItemCode;

    public String getLinkedItemCode() {
        return linkedItemCode;
    }

    public void setLinkedItemCode(String linkedItemCode) {
        this.linkedItemCode = linkedItemCode;
    }

    /**
     * Null when unset; no range is enforced.
     */
    private Integer quantity;

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
