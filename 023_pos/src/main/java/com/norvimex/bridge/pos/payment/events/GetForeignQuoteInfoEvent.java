/*
 * Requests foreign quote information for a tender id and an amount given as text; both values are
 * set once and only read.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class GetForeignQuoteInfoEvent extends Event {

	private Integer tenderID;
	private String amount;

	public GetForeignQuoteInfoEvent(Integer tenderID, String amount) {
		this.tenderID = tenderID;
		this.amount = amount;
	}

	public Integer getTenderID() {
		return tenderID;
	}

	public String getAmount() {
		return amount;
	}
}
