/*
 * Pairs an amount string with a PopupCallback so the handler of the event gets both; neither can
 * change after construction, since there are no setters.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;

public class ShowConfirmTenderSurchargeEvent extends Event {
	private String amount;
	private PopupCallback callback;
	
	public ShowConfirmTenderSurchargeEvent(String amount, PopupCallback callback) {
		this.amount = amount;
		this.callback = callback;
	}
	
	public String getAmount() {
		return amount;
	}
	
	public PopupCallback getCallback() {
		return callback;
	}
}
