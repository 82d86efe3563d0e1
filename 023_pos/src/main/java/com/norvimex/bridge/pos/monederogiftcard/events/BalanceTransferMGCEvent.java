/*
 * Carries the amount for a monedero balance transfer together with an option id fixed to the
 * TRANSFER_MONEDERO subtype code.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;

public class BalanceTransferMGCEvent extends Event
{
    private String amount;
    private Integer optionId;

    public BalanceTransferMGCEvent(String amount)
    {
        setAmount(amount);
        // Assigned only here; unlike the amount, the option id has no setter at all.
        optionId = new Integer(TransactionSubtype.TRANSFER_MONEDERO.getCode());
    }

    public String getAmount()
    {
        return amount;
    }

    private void setAmount(String amount)
    {
        this.amount = amount;
    }

    public Integer getOptionId()
    {
        return optionId;
    }
}
