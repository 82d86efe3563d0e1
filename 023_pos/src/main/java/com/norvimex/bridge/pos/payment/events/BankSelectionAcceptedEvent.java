/*
 * Carries the bank code chosen in a bank selection; it is set once and read through the getter.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class BankSelectionAcceptedEvent extends Event {

    private String bankCode;

    public BankSelectionAcceptedEvent(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }
}
