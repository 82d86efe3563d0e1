/*
 * Abstract base for events that carry the header of a chosen transaction; the header is set once
 * in the constructor and has no setter.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.bcore.business.representations.TrxHeaderData;
import com.norvimex.bridge.mvp.Event;

public abstract class AbstractTransactionSelectedEvent extends Event {

	protected TrxHeaderData trxHeaderData;

	public AbstractTransactionSelectedEvent(TrxHeaderData trxHeaderData) {
		this.trxHeaderData = trxHeaderData;
	}

	public TrxHeaderData getTrxHeaderData() {
		return trxHeaderData;
	}

}
