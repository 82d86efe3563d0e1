package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Promo option performed event, occurs when the event selected by the user has finished all user interaction.</p> 
 * @searchWord promoOptionPerformedEvent, promoOptionPerformed
 */
public class PromoOptionPerformedEvent extends Event {
	/**
	 * @searchWord promoOptionPerformedEvent, promoOptionPerformed
	 */ 
    public PromoOptionPerformedEvent() {
    	super();
    }
}
