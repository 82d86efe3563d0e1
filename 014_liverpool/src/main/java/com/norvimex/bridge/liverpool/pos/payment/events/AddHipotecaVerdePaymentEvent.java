package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

/**
 * Event to add a Hipoteca Verde payment.
 */
public class AddHipotecaVerdePaymentEvent extends Event {

    /**
     * Total paid.
     */
    private String amount;

    /**
     * Additional data.
     */
    private Map additionalData;

    /**
     * Constructor to create new instances of {@link AddHipotecaVerdePaymentEvent}.
     *
     * @param amount Total paid.
     */
    public AddHipotecaVerdePaymentEvent(String amount) {
        // Leaves additionalData null; receivers must allow for a null map when this constructor is
        // used.
        this.amount = amount;
    }

    /**
     * Constructor to create new instances of {@link AddHipotecaVerdePaymentEvent}.
     *
     * @param amount         Total paid.
     * @param additionalData Map with additional data.
     */
    public AddHipotecaVerdePaymentEvent(String amount, Map additionalData) {
        // The map is stored by reference, not copied.
        this.amount = amount;
        this.additionalData = additionalData;
    }

    /**
     * Get the total paid.
     *
     * @return The total paid.
     */
    public String getAmount() {
        // The amount is kept as text, unparsed and unchecked.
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
     * Get additionalData.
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
