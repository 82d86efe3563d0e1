/*
 * Reports a passed validation for a transaction-return reason. It holds the reason code and the
 * ticket item, and both can be replaced through setters.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

public class FindReasonSaleTransactionReturnValidationSuccesfulEvent extends Event { private String reasonCode;
    private ItemTicketData item;

    /**
     * Both values are stored as given; a null code or item is accepted and returned later by the
     * getters.
     */
    public FindReasonSaleTransactionReturnValidationSuccesfulEvent(String reasonCode, ItemTicketData item) {
        this.reasonCode = reasonCode;
        this.item=item;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public ItemTicketData getItem() {
        return item;
    }

    public void setItem(ItemTicketData item) {
        this.item = item;
    }
}
