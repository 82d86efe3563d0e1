package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Show promotions event.</p> 
 */ 
public class ShowPromotionsEvent extends Event {

	/**
	 * Constructor of this event. 
	 */
	public ShowPromotionsEvent() {
		super();
	}
}
