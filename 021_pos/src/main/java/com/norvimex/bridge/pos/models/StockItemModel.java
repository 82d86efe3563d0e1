/*
 * Turns a stock lookup row into a request to add that item to the sale, and exposes the core's
 * current representation as a stock or terminal view. addQuantity does not add the item straight
 * away. It fires an AdditionalDataRequestEvent that carries a one-field quantity form, and an
 * AddItemEvent is fired only when that form's callback delivers its values. The when... methods
 * register handlers for event types that are resolved by name through loadClass and cached in
 * static fields on first use.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.StockData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.stock.IStockItemModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockItemModel extends AbstractModel implements IStockItemModel {

	protected BridgeCore bridgeCore;

	public StockItemModel(ITaskManager taskManager, BridgeCore bridgeCore) {
		super(taskManager);

		this.bridgeCore = bridgeCore;
	}

	/**
	 * Copies the stock row's item, store, location, revenue center, inventory state and
	 * reservation flag into final locals, because the anonymous callback below reads them after
	 * this method has returned. Cashier, price, transaction code and the confirmation flag are
	 * fixed values here.
	 */
	public void addQuantity(final StockData itemStock) {

		final String code = itemStock.getItemCode();
		final Boolean stockReservationRequired = itemStock
				.getItemReservationRequired();
		final String storeCode = itemStock.getStoreCode();
		final String locationCode = itemStock.getLocationCode();
		final String revenueCenterCode = itemStock.getRevenueCenterCode();
		final String itemInventoryStateCode = itemStock
				.getItemInventoryStateCode();
		final String cashierCode = "";
		final String itemPrice = null;
		final String transactionCode = "";
		final Boolean stockReservationConfirmationRequired = false;

		// The popup title puts the item code into the label.additionalData.item.title message. The
		// two PopupCallbacks fire ReleaseScannerEvent and ClaimScannerEvent, and the handler of
		// the request event decides when each one runs.
		AdditionalDataRequestEvent additionalDataRequestEvent = new AdditionalDataRequestEvent(
				Messages.get("label.additionalData.item.title",
						new Object[] { itemStock.getItemCode() }),
				getAdditionalDataRepresentation(),
				new AdditionalDataCallback() {

					@Override
					public void process(Map values) {
						// values is the map filled in by the quantity form, so the itemQty entry
						// travels inside the AddItemEvent; the entry method is always KYD on this
						// path.
						AddItemEvent addItemEvent = new AddItemEvent(code,
								cashierCode, itemPrice, transactionCode,
								EntryMethodData.KYD, stockReservationRequired,
								storeCode, stockReservationConfirmationRequired,
								values, locationCode, revenueCenterCode,
								itemInventoryStateCode);
						fire(addItemEvent);

					}

					// Cancelling fires nothing, so no item is added.
					@Override
					public void onCancel() {
					}

				}, new PopupCallback() {

					@Override
					public void execute() {
						fire(new ReleaseScannerEvent());
					}
				}, new PopupCallback() {

					@Override
					public void execute() {
						fire(new ClaimScannerEvent());
					}
				});

		// Only the form request is sent now; the item is added later, from process.
		fire(additionalDataRequestEvent);
	}

	@Override
	public StockRepresentation getStockRepresentation() {
		// Returns null rather than throwing when the core holds no representation or one of
		// another type; getTerminalRepresentation below applies the same rule to
		// TerminalRepresentation.
		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof StockRepresentation)
			return (StockRepresentation) bridgeCore.getRepresentation();
		else
			return null;
	}

	@Override
	public TerminalRepresentation getTerminalRepresentation() {

		if (bridgeCore.getRepresentation() != null
				&& bridgeCore.getRepresentation() instanceof TerminalRepresentation)
			return (TerminalRepresentation) bridgeCore.getRepresentation();
		else
			return null;
	}

	/**
	 * Builds a single integer field named itemQty bounded from 1 to 999, with both bounds passed
	 * as strings (String.valueOf(999) gives "999").
	 */
	private AdditionalDataRepresentation getAdditionalDataRepresentation() {
		List fields = new ArrayList();
		FieldRequest field = new FieldRequest("itemQty",
				FieldRequest.TYPE_INTEGER(String.valueOf(1),
						String.valueOf(999)));
		fields.add(field);
		AdditionalDataRepresentation additionalData = RepresentationsFactory
				.createForAdditionalData(fields);
		return additionalData;
	}

	/**
	 * Event classes resolved lazily by the when... methods; each stays null until its first
	 * registration and is reused afterwards.
	 */
	static Class taskQueuedEventClass;

	static Class taskStartedEventClass;

	static Class taskFinishedEventClass;

	static Class taskExecutionErrorEventClass;

	static Class addItemEventClass;

	static Class additionalDataRequestEventClass;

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

	public void whenAddItem(final EventHandler e) {
		addEventHandler(
				addItemEventClass == null ? (addItemEventClass = loadClass("com.norvimex.bridge.pos.sale.events.AddItemEvent"))
						: addItemEventClass, e);
	}

	public void whenAdditionalDataRequest(final EventHandler e) {
		addEventHandler(
				additionalDataRequestEventClass == null ? (additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent"))
						: additionalDataRequestEventClass, e);
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
	 * the original as its cause, so the when... methods need no throws clause and a bad class name
	 * fails at registration.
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
