package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.business.services.GasStationService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.ShowPumpsEvent;
import com.norvimex.bridge.pos.tasks.Task;

/**
 * Sales screen model. Each when* method registers a handler for one event type, and the find*
 * methods query item and pump services and report results by firing events, either directly or
 * from a pushed Task.
 */
public class SalesModel extends AbstractModel implements ISalesModel
{
	protected BridgeCore bridgeCore;

	/**
	 * Null means not loaded yet. findItemsDetails fills it from the terminal representation on
	 * first use and reuses it afterwards.
	 */
	protected String storeCode;

	// Event and service classes, resolved lazily by name on first use
	static Class class$com$synthesis$bridge$bcore$business$services$FindItemsService;

	static Class class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent;

	static Class class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$SuspendTransactionSuccessfulEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$ItemAddedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$ItemDiscountAppliedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$ItemDiscountVoidedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$IntendedUsageAddedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$TransactionDiscountVoidedEvent;

	static Class class$com$synthesis$bridge$pos$transaction$events$TransactionCanceledEvent;

	static Class class$com$synthesis$bridge$pos$transaction$events$TransactionAutoCanceledEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$ItemAdditionErrorEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$VoidItemSuccesfulEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$AddItemTaskStartedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$AddItemTaskFinishedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$TransactionStartedEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$PromoOptionChangedEvent;

	static Class class$com$synthesis$bridge$pos$devices$scanner$events$ClaimScannerEvent;

	static Class class$com$synthesis$bridge$pos$devices$scanner$events$ReleaseScannerEvent;

	static Class class$com$synthesis$bridge$pos$tasks$events$TaskStartedEvent;

	static Class class$com$synthesis$bridge$pos$tasks$events$TaskExecutionErrorEvent;

	static Class class$com$synthesis$bridge$pos$messages$authorization$events$AuthorizationRequestEvent;

	static Class class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent;

	static Class class$com$synthesis$bridge$pos$selection$events$AdditionalRecoverTrxDataRequestEvent;

	static Class class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalWarrantyDataRequestEvent;

	static Class class$com$synthesis$bridge$pos$sale$events$ShowItemDetailsEvent;

	static Class class$com$synthesis$bridge$pos$finditems$events$ShowItemImageEvent;

	static Class class$com$synthesis$bridge$bcore$business$services$GasStationService;

	/***************************************************************************************
	 * Event handlers
	 **************************************************************************************/
	@Override
	public void whenSuspendTransactionSuccessful(EventHandler whenSuspendTrxSuccessfulEvent) {
		// This is the same pattern as every when* method: resolve the event class once, then
		// register the handler for it. Registering the same handler twice is left to
		// addEventHandler.
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$SuspendTransactionSuccessfulEvent == null ? (class$com$synthesis$bridge$pos$sale$events$SuspendTransactionSuccessfulEvent = class$("com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent")) : class$com$synthesis$bridge$pos$sale$events$SuspendTransactionSuccessfulEvent, whenSuspendTrxSuccessfulEvent);
	}

	@Override
	public void whenItemAdded(EventHandler whenItemAddedEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$ItemAddedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$ItemAddedEvent = class$("com.norvimex.bridge.pos.sale.events.ItemAddedEvent")) : class$com$synthesis$bridge$pos$sale$events$ItemAddedEvent, whenItemAddedEvent);
	}

	@Override
	public void whenItemDiscountApplied(EventHandler whenItemDiscountAppliedEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$ItemDiscountAppliedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$ItemDiscountAppliedEvent = class$("com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent")) : class$com$synthesis$bridge$pos$sale$events$ItemDiscountAppliedEvent, whenItemDiscountAppliedEvent);
	}

	@Override
	public void whenItemDiscountVoided(EventHandler whenItemDiscountVoidedEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$ItemDiscountVoidedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$ItemDiscountVoidedEvent = class$("com.norvimex.bridge.pos.sale.events.ItemDiscountVoidedEvent")) : class$com$synthesis$bridge$pos$sale$events$ItemDiscountVoidedEvent, whenItemDiscountVoidedEvent);
	}

	@Override
	public void whenIntendedUsageAdded(EventHandler whenIntendedUsageAddedEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$IntendedUsageAddedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$IntendedUsageAddedEvent = class$("com.norvimex.bridge.pos.sale.events.IntendedUsageAddedEvent")) : class$com$synthesis$bridge$pos$sale$events$IntendedUsageAddedEvent, whenIntendedUsageAddedEvent);
	}

	@Override
	public void whenTransactionDiscountApplied(EventHandler whenTransactionDiscountAppliedEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent = class$("com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent")) : class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent, whenTransactionDiscountAppliedEvent);
	}

	@Override
	public void whenTransactionDiscountVoided(EventHandler whenTransactionDiscountVoidedEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$TransactionDiscountVoidedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$TransactionDiscountVoidedEvent = class$("com.norvimex.bridge.pos.sale.events.TransactionDiscountVoidedEvent")) : class$com$synthesis$bridge$pos$sale$events$TransactionDiscountVoidedEvent, whenTransactionDiscountVoidedEvent);
	}

	@Override
	public void whenTransactionCanceled(EventHandler whenTransactionCanceledEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$transaction$events$TransactionCanceledEvent == null ? (class$com$synthesis$bridge$pos$transaction$events$TransactionCanceledEvent = class$("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")) : class$com$synthesis$bridge$pos$transaction$events$TransactionCanceledEvent, whenTransactionCanceledEvent);

	}

	@Override
	public void whenTransactionAutoCanceled(EventHandler whenTransactionAutoCanceledEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$transaction$events$TransactionAutoCanceledEvent == null ? (class$com$synthesis$bridge$pos$transaction$events$TransactionAutoCanceledEvent = class$("com.norvimex.bridge.pos.transaction.events.TransactionAutoCanceledEvent")) : class$com$synthesis$bridge$pos$transaction$events$TransactionAutoCanceledEvent, whenTransactionAutoCanceledEvent);
	}

	@Override
	public void whenItemAdditionError(EventHandler whenItemAdditionErrorEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$ItemAdditionErrorEvent == null ? (class$com$synthesis$bridge$pos$sale$events$ItemAdditionErrorEvent = class$("com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent")) : class$com$synthesis$bridge$pos$sale$events$ItemAdditionErrorEvent, whenItemAdditionErrorEvent);
	}

	@Override
	public void whenVoidItemSuccesful(EventHandler voidItemSuccesful) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$VoidItemSuccesfulEvent == null ? (class$com$synthesis$bridge$pos$sale$events$VoidItemSuccesfulEvent = class$("com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent")) : class$com$synthesis$bridge$pos$sale$events$VoidItemSuccesfulEvent, voidItemSuccesful);
	}

	@Override
	public void whenAddItemTaskStarted(EventHandler addItemTaskStarted) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$AddItemTaskStartedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$AddItemTaskStartedEvent = class$("com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent")) : class$com$synthesis$bridge$pos$sale$events$AddItemTaskStartedEvent, addItemTaskStarted);
	}

	@Override
	public void whenAddItemTaskFinished(EventHandler addItemTaskFinished) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$AddItemTaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$AddItemTaskFinishedEvent = class$("com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent")) : class$com$synthesis$bridge$pos$sale$events$AddItemTaskFinishedEvent, addItemTaskFinished);
	}

	@Override
	public void whenStartTransaction(EventHandler whenStartTransactionEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$TransactionStartedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$TransactionStartedEvent = class$("com.norvimex.bridge.pos.sale.events.TransactionStartedEvent")) : class$com$synthesis$bridge$pos$sale$events$TransactionStartedEvent, whenStartTransactionEvent);
	}

	@Override
	public void whenPromoOptionChanged(EventHandler whenPromoOptionChange) {
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$PromoOptionChangedEvent == null ? (class$com$synthesis$bridge$pos$sale$events$PromoOptionChangedEvent = class$("com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent")) : class$com$synthesis$bridge$pos$sale$events$PromoOptionChangedEvent, whenPromoOptionChange);
	}

	@Override
	public void whenClaimScanner(EventHandler whenClaimScannerEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$scanner$events$ClaimScannerEvent == null ? (class$com$synthesis$bridge$pos$devices$scanner$events$ClaimScannerEvent = class$("com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent")) : class$com$synthesis$bridge$pos$devices$scanner$events$ClaimScannerEvent, whenClaimScannerEvent);
	}

	@Override
	public void whenReleaseScanner(EventHandler whenReleaseScannerEvent) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$scanner$events$ReleaseScannerEvent == null ? (class$com$synthesis$bridge$pos$devices$scanner$events$ReleaseScannerEvent = class$("com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent")) : class$com$synthesis$bridge$pos$devices$scanner$events$ReleaseScannerEvent, whenReleaseScannerEvent);
	}

	@Override
	public void whenTaskQueued(EventHandler whenTaskQueued)
	{
		addEventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent, whenTaskQueued);
	}

	@Override
	public void whenTaskStarted(EventHandler whenTaskStarted)
	{
		addEventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskStartedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskStartedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskStartedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskStartedEvent, whenTaskStarted);
	}

	@Override
	public void whenTaskFinished(EventHandler whenTaskFinished)
	{
		addEventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent, whenTaskFinished);
	}

	@Override
	public void whenTaskExecutionError(EventHandler whenTaskStarted)
	{
		addEventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskExecutionErrorEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskExecutionErrorEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskExecutionErrorEvent, whenTaskStarted);
	}

	@Override
	public void whenAuthorizationRequest(EventHandler authorizationRequest)
	{
		addEventHandler(class$com$synthesis$bridge$pos$messages$authorization$events$AuthorizationRequestEvent == null ? (class$com$synthesis$bridge$pos$messages$authorization$events$AuthorizationRequestEvent = class$("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent")) : class$com$synthesis$bridge$pos$messages$authorization$events$AuthorizationRequestEvent, authorizationRequest);
	}

	@Override
	public void whenAdditionalDataRequest(EventHandler eventHandler)
	{
		addEventHandler(class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent == null ? (class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent = class$("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent")) : class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalDataRequestEvent, eventHandler);
	}

	@Override
	public void whenAdditionalRecoverTrxDataRequest(EventHandler eventHandler)
	{
		addEventHandler(class$com$synthesis$bridge$pos$selection$events$AdditionalRecoverTrxDataRequestEvent == null ? (class$com$synthesis$bridge$pos$selection$events$AdditionalRecoverTrxDataRequestEvent = class$("com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent")) : class$com$synthesis$bridge$pos$selection$events$AdditionalRecoverTrxDataRequestEvent, eventHandler);
	}

	@Override
	public void whenAdditionalWarrantyDataRequest(EventHandler eventHandler)
	{
		addEventHandler(class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalWarrantyDataRequestEvent == null ? (class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalWarrantyDataRequestEvent = class$("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent")) : class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalWarrantyDataRequestEvent, eventHandler);
	}

	/**
	 * Looks up a single item by code and shows its image. This runs inside a pushed Task, so the
	 * caller does not wait for the service call.
	 */
	@Override
	public void findItemsDetails(final String code) {
		this.push(new Task()
		{
			@Override
			public void execute(long taskId)
			{
				try
				{
					// The store code is fetched only once per model. A terminal whose store code
					// is null is fetched again on every call.
					if (null == storeCode)
					{
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						storeCode = terminalRepresentation.getStoreCode();
					}
					FindItemsService findItemsService = (FindItemsService) bridgeCore.getService(class$com$synthesis$bridge$bcore$business$services$FindItemsService == null ? (class$com$synthesis$bridge$bcore$business$services$FindItemsService = class$("com.norvimex.bridge.bcore.business.services.FindItemsService")) : class$com$synthesis$bridge$bcore$business$services$FindItemsService);

					// The terminal code goes into the core's additional data before findItems
					// runs, so that data is set before the query goes out.
					bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());
					FindItemsRepresentation findItemsRepresentation = findItemsService.
							findItems(code, Boolean.TRUE, null, null, null, null, null, new Integer(0), new Integer(1), storeCode);

					// The image is shown only when exactly one item comes back. A null result,
					// null item list, empty list or several matches all fire nothing and end
					// silently.
					if ((findItemsRepresentation != null) &&
							(findItemsRepresentation.getItemData() != null) &&
							(findItemsRepresentation.getItemData().size() == 1))
					{
						SalesModel.this.fire(new ShowItemImageEvent(findItemsRepresentation.getCommonURL(), (ItemData) findItemsRepresentation.getItemData().get(0)));
					}

				}
				catch (BcAuthorizationRequiredException e)
				{
					SalesModel.this.fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
							new AuthorizationCallback()
							{
								@Override
								public void authorize(String user, String pass, String operationsToApprove, String authenticationMethod)
								{
									// After the credentials are stored, the lookup restarts by
									// calling findItemsDetails again. That pushes a new Task
									// rather than continuing this one. If authorization is
									// demanded again, the prompt repeats, with no retry limit in
									// this code.
									setAuthorizationValues(user, pass, operationsToApprove, authenticationMethod);
									findItemsDetails(code);
								}

								@Override
								public void onCancel() {
								}
							},
							new PopupCallback() {
								@Override
								public void execute()
								{
									SalesModel.this.fire(new ReleaseScannerEvent());
								}
							},
							new PopupCallback() {
								@Override
								public void execute()
								{
									SalesModel.this.fire(new ClaimScannerEvent());
								}
							}));
				}
			}
		});
	}

	@Override
	public void whenShowItemDetails(EventHandler eventHandler)
	{
		addEventHandler(class$com$synthesis$bridge$pos$sale$events$ShowItemDetailsEvent == null ? (class$com$synthesis$bridge$pos$sale$events$ShowItemDetailsEvent = class$("com.norvimex.bridge.pos.sale.events.ShowItemDetailsEvent")) : class$com$synthesis$bridge$pos$sale$events$ShowItemDetailsEvent, eventHandler);
	}

	@Override
	public void whenShowItemImage(EventHandler eventHandler)
	{
		addEventHandler(class$com$synthesis$bridge$pos$finditems$events$ShowItemImageEvent == null ? (class$com$synthesis$bridge$pos$finditems$events$ShowItemImageEvent = class$("com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent")) : class$com$synthesis$bridge$pos$finditems$events$ShowItemImageEvent, eventHandler);
	}

	/**
	 * Reads pump count and status on the caller's thread and fires ShowPumpsEvent with false. It
	 * does the same work as findPumps(false).
	 */
	@Override
	public void findPumpsBg()
	{
		GasStationService gasStationService = (GasStationService) bridgeCore.getService(class$com$synthesis$bridge$bcore$business$services$GasStationService == null ? (class$com$synthesis$bridge$bcore$business$services$GasStationService = class$("com.norvimex.bridge.bcore.business.services.GasStationService")) : class$com$synthesis$bridge$bcore$business$services$GasStationService);
		// Count and status are separate service calls. The count is copied into the status
		// representation so the event carries both. A null from either call throws here before any
		// event is fired.
		GasStationRepresentation pumpsCount = gasStationService.getPumpsCount();

		GasStationRepresentation pumpsRepresentation = gasStationService.getPumpsStatus();
		pumpsRepresentation.setPumpsCount(pumpsCount.getPumpsCount());

		SalesModel.this.fire(new ShowPumpsEvent(pumpsRepresentation, false));
	}

	/**
	 * runInTask chooses between running on the caller's thread and pushing a Task. The same flag
	 * value ends up in ShowPumpsEvent, so handlers can tell which path produced it.
	 */
	@Override
	public void findPumps(boolean runInTask)
	{
		// The direct path blocks the caller for both service calls.
		if (!runInTask)
		{
			GasStationService gasStationService = (GasStationService) bridgeCore.getService(class$com$synthesis$bridge$bcore$business$services$GasStationService == null ? (class$com$synthesis$bridge$bcore$business$services$GasStationService = class$("com.norvimex.bridge.bcore.business.services.GasStationService")) : class$com$synthesis$bridge$bcore$business$services$GasStationService);
			GasStationRepresentation pumpsCount = gasStationService.getPumpsCount();
			
			GasStationRepresentation pumpsRepresentation = gasStationService.getPumpsStatus();
			pumpsRepresentation.setPumpsCount(pumpsCount.getPumpsCount());
			
			SalesModel.this.fire(new ShowPumpsEvent(pumpsRepresentation, false));
		}
		else
		{
			// The Task path defers both service calls. The event is fired from the task with true.
			this.push(new Task()
			{
				@Override
				public void execute(long taskId)
				{                            
					GasStationService gasStationService = (GasStationService) bridgeCore.getService(class$com$synthesis$bridge$bcore$business$services$GasStationService == null ? (class$com$synthesis$bridge$bcore$business$services$GasStationService = class$("com.norvimex.bridge.bcore.business.services.GasStationService")) : class$com$synthesis$bridge$bcore$business$services$GasStationService);
					GasStationRepresentation pumpsCount = gasStationService.getPumpsCount();
					
					GasStationRepresentation pumpsRepresentation = gasStationService.getPumpsStatus();
					// As in findPumpsBg, the count is merged into the status object before firing.
					// Count and status come from two calls, so they may reflect slightly different
					// moments.
					pumpsRepresentation.setPumpsCount(pumpsCount.getPumpsCount());
					
					SalesModel.this.fire(new ShowPumpsEvent(pumpsRepresentation, true));
				}
			});
		}
	}
}
