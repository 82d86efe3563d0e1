/*
 * Carries the returned item together with the chosen reason code and description, all set once in
 * the constructor.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * The operator chose the return reason of an item of the transaction being returned.
 */
public class ReasonSaleTransactionReturnConfirmedEvent extends Event {

    /**
     * The item reference is stored as given, not copied, so changes made to that ItemTicketData
     * object elsewhere are seen by readers of this event.
     */
    private ItemTicketData item;
    private String reasonCode;
    private String reasonDescription;

    public ReasonSaleTransactionReturnConfirmedEvent(ItemTicketData item, String reasonCode,
            String reasonDescription) {
        this.item = item;
        this.reasonCode = reasonCode;
        this.reasonDescription = reasonDescription;
    }

    public ItemTicketData getItem() {
        return item;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }
}
