package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event for payment wallet.
 */
public class AddMonederoPaymentEvent extends Event {
    /**
     * Total paid.
     */
    private String amount;

    /**
     * Additional data.
     */
    private Map additionalData;

    public AddMonederoPaymentEvent(){
        // Defaults to a zero amount taken from DecimalNumber.ZERO and an empty insertion-ordered
        // map, so a no-argument event never carries a null amount or map.
        this(DecimalNumber.ZERO.toString(), new LinkedHashMap());
    }

    /**
     * Constructor to create new instances of {@link AddMonederoPaymentEvent}.
     *
     * @param amount Total paid.
     */
    public AddMonederoPaymentEvent(String amount) {
        // Leaves additionalData null, unlike the no-argument constructor, so readers must allow
        // for a null map.
        this.amount = amount;
    }

    /**
     * Constructor to create new instances of {@link AddMonederoPaymentEvent}.
     *
     * @param amount         Total paid.
     * @param additionalData Map with additional data.
     */
    public AddMonederoPaymentEvent(String amount, Map additionalData) {
        this.amount = amount;
        this.additionalData = additionalData;
    }

    /**
     * The amount is a String and is not parsed or validated here.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Set the total paid.
     *
     * @param amount The total paid.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Get the additional data.
     *
     * @return Map with additional data.
     */
    public Map getAdditionalData() {
        return additionalData;
    }

    /**
     * Set the additional data.
     *
     * @param additionalData Map with additional data.
     */
    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
}
