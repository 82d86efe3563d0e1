/*
 * Event carrying one boxed Integer option id, set in the constructor and exposed by a getter; it
 * may be null.
 */
package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.mvp.Event;

public class PaymentCreditCardEvent extends Event{

    private Integer optionId;
    
    public PaymentCreditCardEvent(Integer optionId){
        this.optionId = optionId;
    }
    
    public Integer getOptionId(){
        return optionId;
    }
}
