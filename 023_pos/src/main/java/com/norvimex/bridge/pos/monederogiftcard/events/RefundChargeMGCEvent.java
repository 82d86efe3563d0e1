package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;

/**
 * Requests the refund of a recharge option of the gift card, tagged with the REFUND_RECHARGE_MONEDERO subtype code.
 */
public class RefundChargeMGCEvent extends Event
{
    private Integer optionId;

    public RefundChargeMGCEvent()
    {
        // Fixed at construction to the subtype code, so every instance carries the same option id.
        optionId = new Integer(TransactionSubtype.REFUND_RECHARGE_MONEDERO.getCode());
    }

    public Integer getOptionId()
    {
        return optionId;
    }
}
