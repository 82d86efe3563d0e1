package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;

/**
 * Requests the recharge option of the gift card, tagged with the RECHARGE_MONEDERO subtype code.
 */
public class ChargeMGCEvent extends Event
{
    private Integer optionId;

    public ChargeMGCEvent()
    {
        // Fixed at construction to the subtype code, so every instance carries the same option id.
        optionId = new Integer(TransactionSubtype.RECHARGE_MONEDERO.getCode());
    }

    public Integer getOptionId()
    {
        return optionId;
    }
}
