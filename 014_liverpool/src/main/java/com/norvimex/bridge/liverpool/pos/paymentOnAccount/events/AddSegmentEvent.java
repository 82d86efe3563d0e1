package com.norvimex.bridge.liverpool.pos.paymentOnAccount.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Adds a segment to the payment on account: either the segment number (segment screen) or the
 * amount (amount screen) is given, the other is null.
 */
public class AddSegmentEvent extends Event {

    private String number;
    private String amount;

    public AddSegmentEvent(String number, String amount) {
        // One of the two is expected to be null, but the pair is stored as given without checking
        // that.
        this.number = number;
        this.amount = amount;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }
}
