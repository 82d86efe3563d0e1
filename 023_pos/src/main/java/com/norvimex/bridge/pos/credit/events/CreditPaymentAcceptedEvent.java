package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.mvp.Event;

/**
 * A credit payment was entered: its amount and the account (card) number.
 */
public class CreditPaymentAcceptedEvent extends Event {

    private String amount;
    private String accountNumber;

    /**
     * The amount stays the text entered, unparsed. The account number is a string, so leading
     * zeros are kept.
     */
    public CreditPaymentAcceptedEvent(String amount, String accountNumber) {
        this.amount = amount;
        this.accountNumber = accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
