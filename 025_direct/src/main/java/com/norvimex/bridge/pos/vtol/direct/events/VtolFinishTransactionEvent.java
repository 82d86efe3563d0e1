/*
 * Finish-transaction event derived from an EMV kit finish event, keeping that event's cancel flag
 * and, optionally, a list of transaction ids.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import java.util.ArrayList;
import java.util.List;

public class VtolFinishTransactionEvent extends AbstractVtolDirectEvent {

	private boolean cancelTrx;
	private List<String> idTransactions;

	public VtolFinishTransactionEvent(EmvKitFinishTransactionEvent event) {
		// The flag is copied once here; later changes to the source event are not reflected.
		super(event);
		this.setCancelTrx(event.isCancelTrx());
	}

	public VtolFinishTransactionEvent(EmvKitFinishTransactionEvent event, List<String> idTransactions) {
		this(event);
		// A copy is taken, so later changes to the caller's list do not reach this event; a null
		// list throws NullPointerException. The one-argument form leaves the ids null, and the
		// setter stores its list without copying.
		this.idTransactions = new ArrayList<String>(idTransactions);
	}

	public boolean isCancelTrx() {
		return cancelTrx;
	}

	public void setCancelTrx(boolean cancelTrx) {
		this.cancelTrx = cancelTrx;
	}

	public List<String> getIdTransactions() {
		return idTransactions;
	}

	public void setIdTransactions(List<String> idTransactions) {
		this.idTransactions = idTransactions;
	}

}
