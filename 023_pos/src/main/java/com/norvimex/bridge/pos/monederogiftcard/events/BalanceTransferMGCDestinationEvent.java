/*
 * Carries the amount for the destination side of a monedero balance transfer; the amount is set
 * once, through a private setter called from the constructor.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.mvp.Event;

public class BalanceTransferMGCDestinationEvent extends Event
{
    private String amount;

    public BalanceTransferMGCDestinationEvent(String amount)
    {
        setAmount(amount);
    }

    public String getAmount()
    {
        return amount;
    }

    private void setAmount(String amount)
    {
        this.amount = amount;
    }
}
