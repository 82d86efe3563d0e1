/*
 * Bundles a card payment request: the amount as text, a void flag, an optional card type and
 * tender id, and a map of extra data. Every constructor chains into the three-argument one, which
 * sets only the amount, the flag and the map. Card type and tender id stay null unless a longer
 * constructor or one of the two setters fills them in.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddCardPaymentEvent extends Event {

    private String amount;
    private String typeCard;
    private Boolean voidFlag;
    private Map additionalData;
    private Integer tenderId;

    /**
     * Java requires the this(...) call to come first, so the tender id is set only after
     * delegation; card type stays null here.
     */
    public AddCardPaymentEvent(String amount, Boolean voidFlag, Integer tenderId, Map additionalData) {
        this(amount, voidFlag, additionalData);
        
        this.setTenderId(tenderId);
    }
    
    /**
     * Passes a new, empty, insertion-ordered map so getAdditionalData returns a map, not null,
     * when the caller has no extra data.
     */
    public AddCardPaymentEvent(String amount, Boolean voidFlag) {
        this(amount, voidFlag, new LinkedHashMap());
    }

    public AddCardPaymentEvent(String amount, Boolean voidFlag, Map additionalData) {
        this.amount = amount;
        this.voidFlag = voidFlag;
        this.additionalData = additionalData;
    }
    
    /**
     * Sets the card type after delegation; tender id stays null unless setTenderId is called
     * later.
     */
    public AddCardPaymentEvent(String amount, Boolean voidFlag,String typeCard, Map additionalData) {
        this(amount, voidFlag, additionalData);
        this.typeCard = typeCard;
    }

    public String getTypeCard() {
        return typeCard;
    }

    public void setTypeCard(String typeCard) {
        this.typeCard = typeCard;
    }

    public String getAmount() {
        return amount;
    }

    public Boolean getVoidFlag() {
        return voidFlag;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public Integer getTenderId() {
       return tenderId;
    }

    public void setTenderId(Integer tenderId) {
        this.tenderId = tenderId;
    }
}
