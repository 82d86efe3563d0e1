package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

/**
 * Event to indicate the payment type and the amount.
 */
public class AddOpenGiftPaymentEvent extends Event {

    /**
     * Tender number
     */
    private Integer tender;

    /**
     * Additional data information.
     */
    private Map additionalData;

    /**
     * Public constructor to create instances of {@link AddOpenGiftPaymentEvent}.
     *
     * @param tender         Tender number
     * @param additionalData A MAP with the information of the proyect's additional fields data.
     */
    public AddOpenGiftPaymentEvent(Integer tender, Map additionalData) {
        // Both values are stored as given; the tender is a boxed Integer and may be null.
        this.tender = tender;
        this.additionalData = additionalData;
    }

    /**
     * Get the payment type tender.
     *
     * @return Tender number.
     */
    public Integer getTender() {
        // Returns the boxed value, so unboxing a null tender into an int throws a
        // NullPointerException.
        return tender;
    }

    /**
     * Set the payment type tender.
     *
     * @param tender Tender number.
     */
    public void setTender(Integer tender) {
        this.tender = tender;
    }

    /**
     * Get the additional data Map.
     *
     * @return Map with additional data.
     */
    public Map getAdditionalData() {
        // Returns the same map that was passed in, not a copy.
        return additionalData;
    }

    /**
     * Set the additional data Map.
     *
     * @param additionalData a MAP with the information of the project's additional fields data.
     */
    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }

}
