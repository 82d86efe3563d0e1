/*
 * Carries one promotional discount on an item: its position index, the discount amount as a
 * DecimalNumber, a numeric type code, the message text written to the transaction log and the
 * message shown for display. Every field is boxed or a reference and stays null until its setter
 * is called. It extends ExtensibleEntity and is otherwise a plain holder with no logic.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ItemPromoDiscount extends ExtensibleEntity implements Serializable {

    /**
     * Serializable uid
     */
    private static final long serialVersionUID = 2480994307035095522L;

    private Integer index;

    private DecimalNumber discountValue;

    /**
     * The meaning of each type value is decided by the callers. Nothing here checks the code
     * against a range.
     */
    private Integer discountType;

    private String tlogMessage;

    private String displayMsj;

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public DecimalNumber getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(DecimalNumber discountValue) {
        this.discountValue = discountValue;
    }

    public Integer getDiscountType() {
        return discountType;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public String getTlogMessage() {
        return tlogMessage;
    }

    public void setTlogMessage(String tlogMessage) {
        this.tlogMessage = tlogMessage;
    }

    public String getDisplayMsj() {
        return displayMsj;
    }

    public void setDisplayMsj(String displayMsj) {
        this.displayMsj = displayMsj;
    }

}
