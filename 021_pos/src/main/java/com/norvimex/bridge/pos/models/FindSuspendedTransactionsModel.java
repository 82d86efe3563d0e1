/*
 * Model behind the suspended-transaction search screen. Searches go either to the
 * FindSuspendedTransactionsService or, by transaction number, to the current
 * SelectTransactionActivity on the BridgeCore. Results are read back from the core's current
 * representation and announced as events to handlers registered through the when* methods. Reading
 * the representation only makes sense after a search has run, because it returns whatever the core
 * holds at that moment.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.business.services.FindSuspendedTransactionsService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.findSuspendedTransactions.IFindSuspendedTransactionsModel;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.FindSuspendedTransactionsSuccessfulEvent;
import com.norvimex.bridge.pos.findSuspendedTransactions.events.ShowFindPageSuspendedTransactionsEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledEvent;
import com.norvimex.bridge.pos.selection.events.SuspendedTransactionCanceledSelectionEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskStartedEvent;

public class FindSuspendedTransactionsModel extends AbstractModel implements IFindSuspendedTransactionsModel {

	protected boolean screenSaverActive;
	protected BridgeCore bridgeCore;

	public FindSuspendedTransactionsModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);

		this.bridgeCore = bridgeCore;
	}

	@Override
	public boolean isSellingActivity() {
		// True when the core's current activity is a SellingActivity or a
		// SelectTransactionActivity.
		return (bridgeCore.getActivity() instanceof SellingActivity
				|| bridgeCore.getActivity() instanceof SelectTransactionActivity);
	}

	public void findSuspendedTransactions (String locationCode, Integer trxType, int page, int pageSize) {
		FindSuspendedTransactionsService transactionsService = (FindSuspendedTransactionsService) bridgeCore.getService(FindSuspendedTransactionsService.class);

		// Page and size are boxed for the service call; no event is fired here, so listeners learn
		// of results only through the core.
		transactionsService.findSuspendedTransactions(locationCode, trxType, new Integer(page), new Integer(pageSize));
	}

	public FindSuspendedTransactionsRepresentation getRepresentation() {
		// Returns the core's current representation only when it is a
		// FindSuspendedTransactionsRepresentation, otherwise null.
		if (bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof FindSuspendedTransactionsRepresentation)
			return (FindSuspendedTransactionsRepresentation) bridgeCore.getRepresentation();

		return null;
	}

	@Override
	public void findSuspendedTransaction(String locationCode,
			String nombreTransaccion, int numberPage, int nTxPageSize) {
		// Text that does not parse becomes 0, so "42" searches for 42 and "abc" searches for 0.
		Integer trxNumber = validateTransactionNumber(nombreTransaccion);
		// The cast assumes the current activity is a SelectTransactionActivity; a
		// ClassCastException lands in the catch below like any other failure.
		try {
			((SelectTransactionActivity) bridgeCore.getActivity()).selectSuspendedTransaction(locationCode, trxNumber, new Integer(numberPage), new Integer(nTxPageSize));
			// Fired only when the selection returned normally, carrying the representation it left
			// on the core.
			fire(new FindSuspendedTransactionsSuccessfulEvent(getFindSuspendedTransactionsRepresentation()));
		} catch (Exception e) {
			// Any exception, including a failed cast, is reported to listeners as a cancellation
			// rather than rethrown.
			fire(new SuspendedTransactionCanceledEvent());
		}
	}

	@Override
	public void findPageSuspendedTransaction(String locationCode,
			String nombreTransaccion, int numberPage, int nTxPageSize) {
		Integer trxNumber = validateTransactionNumber(nombreTransaccion);
		// Failures are ignored here, so the page event below is fired in every case, possibly with
		// a stale or null representation.
		try {
			((SelectTransactionActivity) bridgeCore.getActivity()).selectSuspendedTransaction(locationCode, trxNumber, new Integer(numberPage), new Integer(nTxPageSize));
		} catch (Exception e) {}
		fire(new ShowFindPageSuspendedTransactionsEvent(getFindSuspendedTransactionsRepresentation()));
	}


	@Override
	public void returnTxSelection() {
		((SelectTransactionActivity) bridgeCore.getActivity()).returnToSelection();
		// Reached only if returnToSelection does not throw; an exception there propagates and no
		// event is sent.
		fire(new SuspendedTransactionCanceledSelectionEvent());
	}

	protected Integer validateTransactionNumber(String nombreTransaccion) {
		Integer transactionNumber = null;
		try {
			// Integer.valueOf does not trim, so null, "" and " 7" all throw and fall back to 0.
			transactionNumber = Integer.valueOf(nombreTransaccion);
		} catch (Exception e) {
			transactionNumber = new Integer(0);
		}
		return transactionNumber;
	}

	@Override
	public FindSuspendedTransactionsRepresentation getFindSuspendedTransactionsRepresentation() {
		if (bridgeCore.getRepresentation() != null && bridgeCore.getRepresentation() instanceof FindSuspendedTransactionsRepresentation)
			return (FindSuspendedTransactionsRepresentation) bridgeCore.getRepresentation();
		return null;
	}

	/**
	 * Each registration ties a handler to one event class through AbstractModel; handlers run when
	 * an event of that class is passed to fire.
	 */
	public void whenTaskQueued(EventHandler eventHandler) {
		addEventHandler(TaskQueuedEvent.class, eventHandler);
	}

	public void whenTaskStarted(EventHandler eventHandler) {
		addEventHandler(TaskStartedEvent.class, eventHandler);
	}

	public void whenTaskFinished(EventHandler eventHandler) {
		addEventHandler(TaskFinishedEvent.class, eventHandler);
	}

	public void whenTaskExecutionError(EventHandler eventHandler) {
		addEventHandler(TaskExecutionErrorEvent.class, eventHandler);
	}

	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(SpecialLogoffSuccessfulEvent.class, eventHandler);
	}

	public void whenFindSuspendedTransactionsSuccessful(EventHandler eventHandler) {
		addEventHandler(FindSuspendedTransactionsSuccessfulEvent.class, eventHandler);
	}

	public void whenFindPageSuspendedTransactions(EventHandler eventHandler) {
		addEventHandler(ShowFindPageSuspendedTransactionsEvent.class, eventHandler);
	}

	public void whenSuspendedTransactionCanceled(EventHandler eventHandler) {
		addEventHandler(SuspendedTransactionCanceledEvent.class, eventHandler);
	}
}
