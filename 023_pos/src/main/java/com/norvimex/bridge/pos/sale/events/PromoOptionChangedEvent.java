package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Promo option changed event.</p>
 * @searchWord promoOptionChangedEvent, promoOptionChanged
 */ 
public class PromoOptionChangedEvent extends Event {
	/**
	 * @searchWord promoOptionChangedEvent, promoOptionChanged
	 */ 
    public PromoOptionChangedEvent() {
    	super();
    }
}
