/*
 * View contract with three handler hooks: filters accepted, search canceled, and a request to show
 * the found transactions.
 */
package com.norvimex.bridge.pos.selection;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

public interface IFindTransactionView extends IView{


	void whenFiltersAccepted(EventHandler handleEvent);

	void whenFindTransactionCanceled(EventHandler handleEvent);

	void whenShowFoundTransactions(EventHandler handleEvent);
}
