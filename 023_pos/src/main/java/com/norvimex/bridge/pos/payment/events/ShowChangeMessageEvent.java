/*
 * Carries the change to show, as text, and whether the cash drawer must be closed before the
 * transaction. The one-argument constructor defaults that flag to TRUE. There is no setter, so the
 * flag cannot change after construction.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class ShowChangeMessageEvent extends Event {

    private String change;
    private Boolean mustCloseCashdrawerBeforeTransaction;

    public ShowChangeMessageEvent(String change) {
        this.change = change;
        this.mustCloseCashdrawerBeforeTransaction = Boolean.TRUE;
    }

	public ShowChangeMessageEvent(String change,
			Boolean mustCloseCashdrawerBeforeTransaction) {
		super();
		this.change = change;
		this.mustCloseCashdrawerBeforeTransaction = mustCloseCashdrawerBeforeTransaction;
	}

    public String getChange() {
        return change;
    }

    public Boolean getMustCloseCashdrawerBeforeTransaction() {
		return mustCloseCashdrawerBeforeTransaction;
	}
}
