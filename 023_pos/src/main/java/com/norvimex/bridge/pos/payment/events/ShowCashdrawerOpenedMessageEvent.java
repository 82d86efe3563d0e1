/*
 * Carries the cash-drawer-opened message request and whether the drawer must be closed before the
 * transaction. The no-argument constructor sets that flag to TRUE. The other constructor accepts
 * any Boolean, including null, and the setter can replace the value later.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class ShowCashdrawerOpenedMessageEvent extends Event {

    private Boolean mustCloseCashdrawerBeforeTransaction;

    public ShowCashdrawerOpenedMessageEvent() {
        mustCloseCashdrawerBeforeTransaction = Boolean.TRUE;
    }

	public ShowCashdrawerOpenedMessageEvent(Boolean mustCloseCashdrawerBeforeTransaction) {
		super();
		this.mustCloseCashdrawerBeforeTransaction = mustCloseCashdrawerBeforeTransaction;
	}

	public Boolean getMustCloseCashdrawerBeforeTransaction() {
		return mustCloseCashdrawerBeforeTransaction;
	}

	public void setMustCloseCashdrawerBeforeTransaction(
			Boolean mustCloseCashdrawerBeforeTransaction) {
		this.mustCloseCashdrawerBeforeTransaction = mustCloseCashdrawerBeforeTransaction;
	}

}
