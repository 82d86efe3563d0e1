/*
 * Carries the data for adding a monedero gift card: an amount kept as text, a void flag, a map of
 * extra data and the transaction subtype. All values are set in the constructor and exposed
 * through getters only, with no setters.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class AddMonederoGiftCardEvent extends Event
{
    private String amount;
    /**
     * A Boolean object rather than boolean, so the constructor accepts null and getVoidFlag can
     * return it.
     */
    private Boolean voidFlag;
    /**
     * Raw Map with no type parameters, so callers must cast its keys and values themselves.
     */
    private Map additionalData;
    private TransactionSubtype transactionSubtype;

    public AddMonederoGiftCardEvent(String amount, Boolean voidFlag, Map additionalData, TransactionSubtype transactionSubtype)
    {
        this.amount = amount;
        this.voidFlag = voidFlag;
        this.additionalData = additionalData;
        this.transactionSubtype = transactionSubtype;
    }

    public String getAmount()
    {
        return amount;
    }

    public Boolean getVoidFlag()
    {
        return voidFlag;
    }

    public Map getAdditionalData()
    {
        return additionalData;
    }

    public TransactionSubtype getTransactionSubtype()
    {
        return transactionSubtype;
    }
}
