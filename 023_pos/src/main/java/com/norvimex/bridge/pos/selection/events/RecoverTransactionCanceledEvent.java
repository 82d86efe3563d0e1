/*
 * Carries no data; its type alone signals that transaction recovery was canceled.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class RecoverTransactionCanceledEvent extends Event {

	public RecoverTransactionCanceledEvent() {
	}

}
