/*
 * Pairs the inherited result fields of AbstractShowEvent with a cancelTrx flag, set by every
 * constructor, and a request flag. The result fields start null and can be filled through
 * saveResponse or saveException.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class EmvKitFinishTransactionEvent extends AbstractShowEvent {

	private boolean cancelTrx;
	
	private boolean request;
	
	/**
	 * event's static type is AbstractVtolDirectEvent, so the result fields are not copied even
	 * from a show event. request stays false here and in the next constructor.
	 */
	public EmvKitFinishTransactionEvent(AbstractVtolDirectEvent event, boolean cancelTrx) {
		
		super(event);
		
		this.setCancelTrx(cancelTrx);
	}
	
	public EmvKitFinishTransactionEvent(IVtolRequestMessage requestMessage, boolean cancelTrx) {
		
		super(requestMessage);
		
		this.setCancelTrx(cancelTrx);
	}
	
	public EmvKitFinishTransactionEvent(IVtolRequestMessage requestMessage, boolean cancelTrx, boolean request) {
		
		super(requestMessage);
		
		this.setCancelTrx(cancelTrx);
		
		this.setRequest(request);
	}

	public boolean isCancelTrx() {
		return cancelTrx;
	}

	public void setCancelTrx(boolean cancelTrx) {
		this.cancelTrx = cancelTrx;
	}

	public boolean isRequest() {
		return request;
	}

	public void setRequest(boolean request) {
		this.request = request;
	}
}
