/*
 * Event wrapping one CreditRepresentation, passed in at construction and returned unchanged by
 * getRepresentation; there is no setter.
 */
package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.bcore.business.representations.CreditRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowSelectCreditCardEvent extends Event{
    
    
    private CreditRepresentation representation;
    
    public ShowSelectCreditCardEvent(CreditRepresentation representation){
        this.representation = representation;
    }

    public CreditRepresentation getRepresentation() {
        return representation;
    }
}
