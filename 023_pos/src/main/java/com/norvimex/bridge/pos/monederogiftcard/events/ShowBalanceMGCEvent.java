/*
 * Event requesting a monedero balance inquiry, identified by a fixed option id.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;

public class ShowBalanceMGCEvent extends Event
{
    private Integer optionId;

    public ShowBalanceMGCEvent()
    {
        // The option id is set once, to the BALANCE_MONEDERO subtype code boxed as an Integer.
        optionId = new Integer(TransactionSubtype.BALANCE_MONEDERO.getCode());
    }

    public Integer getOptionId()
    {
        return optionId;
    }
}
