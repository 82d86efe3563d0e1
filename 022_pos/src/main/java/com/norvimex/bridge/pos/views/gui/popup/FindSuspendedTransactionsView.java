package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.findSuspendedTransactions.IFindSuspendedTransactionsView;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;

/**
 * Popup for finding suspended transactions. All overrides have empty bodies, so paging, selection,
 * accept and cancel handlers are never stored or called.
 */
public class FindSuspendedTransactionsView extends PopupView implements
		IFindSuspendedTransactionsView {

	public FindSuspendedTransactionsView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void resetForm() {

	}

	@Override
	public void updateForm(
			FindSuspendedTransactionsRepresentation findSuspendedTransactionsRepresentation) {

	}

	@Override
	public void whenPageFindSuspendedTransactions(EventHandler eventHandler) {

	}

	@Override
	public void whenShowFindSuspendedTransaction(EventHandler eventHandler) {

	}

	@Override
	public void whenShowPageFindSuspendedTransaction(EventHandler eventHandler) {

	}

	@Override
	public void whenSuspendedTransactionAccepted(EventHandler eventHandler) {

	}

	@Override
	public void whenSuspendedTransactionCanceled(EventHandler eventHandler) {

	}

	@Override
	public void whenSuspendedTransactionCanceledSelection(EventHandler eventHandler) {

	}

}
