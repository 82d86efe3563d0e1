package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;

/**
 * Requests the return of a redemption option of the gift card, tagged with the REFUND_REDEMPTION_MONEDERO subtype code.
 */
public class ReturnRedemptionMGCEvent extends Event
{
    private Integer optionId;

    public ReturnRedemptionMGCEvent()
    {
        // Fixed at construction to the subtype code, so every instance carries the same option id.
        optionId = new Integer(TransactionSubtype.REFUND_REDEMPTION_MONEDERO.getCode());
    }

    public Integer getOptionId()
    {
        return optionId;
    }
}
