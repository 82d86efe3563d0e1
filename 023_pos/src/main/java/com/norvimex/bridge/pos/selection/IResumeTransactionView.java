/*
 * View contract that registers handlers for accepting or canceling either a resumed or a suspended
 * transaction, and for opening the suspended-transaction search.
 */
package com.norvimex.bridge.pos.selection;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

public interface IResumeTransactionView extends IView {

	/* Events */
	public void whenResumeTransactionAccepted(EventHandler handleEvent);
	public void whenSuspendedTransactionAccepted(EventHandler handleEvent);
	public void whenResumeTransactionCanceled(EventHandler handleEvent);
	public void whenSuspendedTransactionCanceled(EventHandler handleEvent);
	public void whenShowFindSuspendedTransaction(EventHandler handleEvent);

}
