/*
 * Carries AbstractShowEvent's result fields plus cancelTrx, set by every constructor, and
 * cancelPinpad, which starts false and changes only through its setter.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractShowEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadFinishTransactionEvent extends AbstractShowEvent {

	private boolean cancelTrx;
	
	private boolean cancelPinpad;
	
	/**
	 * event's static type is AbstractVtolDirectEvent, so the result fields are never copied, even
	 * from a show event; they start null.
	 */
	public PinpadFinishTransactionEvent(AbstractVtolDirectEvent event, boolean cancelTrx) {
		
		super(event);
		
		this.setCancelTrx(cancelTrx);
	}
	
	public PinpadFinishTransactionEvent(IVtolRequestMessage requestMessage, boolean cancelTrx) {
		
		super(requestMessage);
		
		this.setCancelTrx(cancelTrx);
	}

	public boolean isCancelTrx() {
		return cancelTrx;
	}

	public void setCancelTrx(boolean cancelTrx) {
		this.cancelTrx = cancelTrx;
	}

	public boolean isCancelPinpad() {
		return cancelPinpad;
	}

	public void setCancelPinpad(boolean cancelPinpad) {
		this.cancelPinpad = cancelPinpad;
	}
}
