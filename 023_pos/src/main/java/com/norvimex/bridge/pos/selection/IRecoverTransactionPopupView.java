/*
 * Popup view contract with two hooks, one for accepting and one for canceling the recovery of a
 * transaction.
 */
package com.norvimex.bridge.pos.selection;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IRecoverTransactionPopupView extends IPopupView {

	/* Events */
	public void whenRecoverTransactionAccepted(EventHandler handleEvent);
	public void whenRecoverTransactionCanceled(EventHandler handleEvent);

}
