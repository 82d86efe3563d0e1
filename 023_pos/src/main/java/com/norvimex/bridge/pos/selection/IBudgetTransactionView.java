/*
 * View contract for a popup that shows budgets one page at a time and reports transaction
 * selections and page changes to registered handlers.
 */
package com.norvimex.bridge.pos.selection;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

import java.util.List;

public interface IBudgetTransactionView extends IPopupView {

	void showBudgets(List budgetsList, Integer currentPage, Integer rowsPerPage);

	void whenTransactionSelected(EventHandler handleEvent);

	void whenChangePage(EventHandler handleEvent);

}
