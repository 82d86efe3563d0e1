/*
 * Event requesting monedero activation, identified by a fixed option id.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;

public class ActivationMGCEvent extends Event
{
    private Integer optionId;

    public ActivationMGCEvent()
    {
        // The option id is set once, to the ACTIVE_MONEDERO subtype code boxed as an Integer.
        optionId = new Integer(TransactionSubtype.ACTIVE_MONEDERO.getCode());
    }

    public Integer getOptionId()
    {
        return optionId;
    }
}
