/*
 * Carries an accepted payment plan: a Vtol code, the installments and the promo id as text, a
 * DecimalNumber surcharge, and an optional description. The four-argument constructor delegates
 * with a null description, so getPaymentPlanDescription returns null until
 * setPaymentPlanDescription fills it in. That setter is the only member that can change the event
 * after construction.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

public class PaymentPlanSelectionAcceptedEvent extends Event {

    private String paymentPlanVtolCode;
    private String paymentPlanInstallments;
    /**
     * The only numeric field; the installments stay as text, so any parsing is left to whoever
     * reads the event.
     */
    private DecimalNumber paymentPlanSurcharge;
    private String paymentPlanPromoId;
    private String paymentPlanDescription;
    
    /**
     * Passes null as the description, which callers must handle until the setter is used.
     */
    public PaymentPlanSelectionAcceptedEvent(String paymentPlanVtolCode, String paymentPlanInstallments, DecimalNumber paymentPlanSurcharge, String paymentPlanPromoId) {
        this(paymentPlanVtolCode, paymentPlanInstallments, paymentPlanSurcharge, paymentPlanPromoId, null);
    }

    public PaymentPlanSelectionAcceptedEvent(String paymentPlanVtolCode, String paymentPlanInstallments, DecimalNumber paymentPlanSurcharge, String paymentPlanPromoId, String paymentPlanDescription) {
        this.paymentPlanVtolCode = paymentPlanVtolCode;
        this.paymentPlanInstallments = paymentPlanInstallments;
        this.paymentPlanSurcharge = paymentPlanSurcharge;
        this.paymentPlanPromoId = paymentPlanPromoId;
        this.paymentPlanDescription = paymentPlanDescription;
    }

    public String getPaymentPlanVtolCode() {
        return paymentPlanVtolCode;
    }

    public String getPaymentPlanInstallments() {
        return paymentPlanInstallments;
    }

    public DecimalNumber getPaymentPlanSurcharge() {
        return paymentPlanSurcharge;
    }

    public String getPaymentPlanPromoId() {
        return paymentPlanPromoId;
    }

    public String getPaymentPlanDescription() {
    	return paymentPlanDescription;
    }

    /**
     * Lets a handler attach a description after construction, either to events built without one
     * or to replace one given earlier.
     */
    public void setPaymentPlanDescription(String paymentPlanDescription){
    	this.paymentPlanDescription = paymentPlanDescription;
    }
}
