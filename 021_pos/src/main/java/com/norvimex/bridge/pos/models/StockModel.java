/*
 * Runs stock lookups against the core's StockService, reports the result as an event, and answers
 * whether the core's current activity counts as selling. consultStock resolves the service class
 * through loadClass and caches it in a static field. It then asks the service for the item's stock
 * page and fires a StockSuccessfulEvent wrapping the returned representation. Screens subscribe to
 * that result, and to task and special-logoff events, through the when... methods, each of which
 * resolves its event class by name once and then reuses it.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.services.StockService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.stock.IStockModel;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;

public class StockModel extends AbstractModel implements IStockModel {

	private BridgeCore bridgeCore;

	private boolean screenSaverActive;

	public StockModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);

		this.bridgeCore = bridgeCore;
	}

	/**
	 * True for both SellingActivity and SelectTransactionActivity, so the transaction picker
	 * counts as selling; any other activity, or a null one, gives false.
	 */
	@Override
	public boolean isSellingActivity() {
		return bridgeCore.getActivity() instanceof SellingActivity
				|| bridgeCore.getActivity() instanceof SelectTransactionActivity;
	}

	@Override
	public void consultStock(String itemCode, String branch, String local,
			String revenueCenter, String itemInventoryState, Integer pageNumber,
			Integer itemsPerPage, Boolean generalStock) {

		// The service is looked up by its Class object, and the result is cast to StockService.
		StockService stockService = (StockService) bridgeCore
				.getService(stockServiceClass == null ? (stockServiceClass =
						loadClass("com.norvimex.bridge.bcore.business.services.StockService"))
						: stockServiceClass);
		// The service receives the item code, branch, local, page number, page size and
		// general-stock flag, and its result is wrapped as returned in the success event.
		StockRepresentation stockRepresentation = stockService.getStockItem(
				itemCode, branch, local, pageNumber, itemsPerPage, generalStock);

		StockSuccessfulEvent stockSuccessfulEvent = new StockSuccessfulEvent(
				stockRepresentation);
		fire(stockSuccessfulEvent);
	}

	/**
	 * Parses value as a decimal integer and falls back to 0 on any failure, so "42" gives 42 while
	 * "abc", "" or null give 0; a caller cannot tell a typed 0 from bad input.
	 */
	protected Integer validateTransactionNumber(String value) {
		Integer transactionNumber = null;
		try {
			transactionNumber = Integer.valueOf(value);
		} catch (Exception e) {
			transactionNumber = new Integer(0);
		}
		return transactionNumber;
	}

	@Override
	public StockRepresentation getStockRepresentation() {
		// Null when the core holds no representation or a non-stock one, never a cast failure.
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof StockRepresentation)
			return (StockRepresentation) bridgeCore.getRepresentation();
		else
			return null;
	}

	/**
	 * Class objects cached on first use; stockServiceClass is filled by consultStock and the rest
	 * by the when... methods.
	 */
	static Class stockServiceClass;

	static Class taskQueuedEventClass;

	static Class taskStartedEventClass;

	static Class taskFinishedEventClass;

	static Class taskExecutionErrorEventClass;

	static Class specialLogoffSuccessfulEventClass;

	static Class stockSuccessfulEventClass;

	public void whenTaskQueued(final EventHandler e) {
		addEventHandler(
				taskQueuedEventClass == null ? (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))
						: taskQueuedEventClass, e);
	}

	public void whenTaskStarted(final EventHandler e) {
		addEventHandler(
				taskStartedEventClass == null ? (taskStartedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent"))
						: taskStartedEventClass, e);
	}

	public void whenTaskFinished(final EventHandler e) {
		addEventHandler(
				taskFinishedEventClass == null ? (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))
						: taskFinishedEventClass, e);
	}

	public void whenTaskExecutionError(final EventHandler e) {
		addEventHandler(
				taskExecutionErrorEventClass == null ? (taskExecutionErrorEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent"))
						: taskExecutionErrorEventClass, e);
	}

	@Override
	public void whenSpecialLogoffSuccessful(final EventHandler e) {
		addEventHandler(
				specialLogoffSuccessfulEventClass == null ? (specialLogoffSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent"))
						: specialLogoffSuccessfulEventClass, e);
	}

	@Override
	public void whenStockSuccessful(final EventHandler e) {
		addEventHandler(
				stockSuccessfulEventClass == null ? (stockSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent"))
						: stockSuccessfulEventClass, e);
	}

	/**
	 * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError carrying it as cause, so a
	 * bad class name surfaces at the first call that needs that class.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(e);
		}
	}
}
