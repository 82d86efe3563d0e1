/*
 * Carries tender id, amount as text and void flag for validating a new check payment, all fixed at
 * construction.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class ValidateAddingCheckPaymentEvent extends Event{
    private Integer tenderID;
    private String amount;
    private Boolean voidFlag;
    
    public ValidateAddingCheckPaymentEvent(Integer tenderID, String amount, Boolean voidFlag) {
        super();
        this.tenderID = tenderID;
        this.amount = amount;
        this.voidFlag = voidFlag;
    }
    
    /**
     * Spelled getTenderID, with a capital D, unlike getTenderId on the other payment events here.
     */
    public Integer getTenderID() {
        return tenderID;
    }
    
    public String getAmount() {
        return amount;
    }
    
    public Boolean getVoidFlag() {
        return voidFlag;
    }
}
