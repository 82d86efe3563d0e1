package com.norvimex.bridge.pos.models;
import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.bcore.business.services.GasStationService;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.findWarrantiesItem.events.FindWarrantiesItemSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalReturnSerializedItemDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleItemDiscountPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleItemDiscountSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleReturnSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionDiscountSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnValidationNotSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleTransactionReturnValidationSuccesfulEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.ShowDispatchesEvent;
import com.norvimex.bridge.pos.sale.events.ShowPumpsEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

/**
 * Sale-screen model. It mostly maps "when..." subscriptions onto addEventHandler, keyed by event
 * class, and runs the gas-station dispatch lookup as a queued task. Firing and handler storage
 * come from AbstractModel.
 */
public class SalesModel extends AbstractModel implements ISalesModel
{
	/**
	 * Source of the GasStationService used by findDispatches. It is never assigned in this class,
	 * so whoever creates the model must set it.
	 */
	protected BridgeCore bridgeCore;

	/**
	 * Each "when..." method below registers the handler under the event class named in its body.
	 * Whatever fires an event of that class reaches the handler, whether the event comes from this
	 * class or elsewhere.
	 */
	public void whenShowPumps(EventHandler eventHandler) 
	{
		addEventHandler(ShowPumpsEvent.class, eventHandler);
	}	

	/**
	 * Queues the pump lookup as a Task instead of querying inline, so the caller returns at once
	 * and ShowDispatchesEvent arrives later, when the task runs. Handlers registered through
	 * whenShowDispatches receive the result.
	 */
	public void findDispatches(final String pumpNumber) 
	{
		Task findPumpDispatchesTask = new Task() 
		{
			// taskId is not read here; the lookup depends only on the captured pump number.
			public void execute(long taskId) 
			{
				// bridgeCore is read when the task runs, not when it is queued, so it must be set
				// before the pushed task executes.
				GasStationService gasStationService = (GasStationService) bridgeCore.getService(GasStationService.class);

				// pumpNumber is passed through exactly as given by the caller. Any check of its
				// format or whether the pump exists happens inside the service.
				GasStationRepresentation gasStationRepresentation = gasStationService.getPumpInfoWithPumpNumber(pumpNumber);
				// SalesModel.this is needed because a bare fire call inside the anonymous Task
				// would resolve against the Task first. The representation is forwarded as the
				// service returned it.
				SalesModel.this.fire(new ShowDispatchesEvent(gasStationRepresentation));
			}
		};
		// Once pushed, the task's timing and thread follow the queue inherited from AbstractModel;
		// this method does not wait for the result.
		push(findPumpDispatchesTask);
	}
	
	public void whenShowDispatches(EventHandler eventHandler) 
	{
		addEventHandler(ShowDispatchesEvent.class, eventHandler);
	}

	public void whenAdditionalReturnSerializedItemDataRequest(EventHandler eventHandler) 
	{
		addEventHandler(AdditionalReturnSerializedItemDataRequestEvent.class, eventHandler);
	}

	public void whenErrorOccurred(EventHandler eventHandler) 
	{
		addEventHandler(ErrorOccurredEvent.class, eventHandler);
	}	

	public void whenRefundTransactionFinished(EventHandler eventHandler) 
	{
		addEventHandler(RefundTransactionFinishedEvent.class, eventHandler);
	}

	public void whenShowRefundItemsSelectionEvent(EventHandler eventHandler) 
	{
		addEventHandler(ShowRefundItemsSelectionEvent.class, eventHandler);
	}	

	public void whenOpenCashdrawer(EventHandler eventHandler) 
	{
		addEventHandler(OpenCashdrawerEvent.class, eventHandler);
	}

	public void whenShowCashdrawerOpenedMessage(EventHandler eventHandler) 
	{
		addEventHandler(ShowCashdrawerOpenedMessageEvent.class, eventHandler);
	}

	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) 
	{
		addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
	}

	public void whenFindItemsSuccessful(EventHandler eventHandler) 
	{
		addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
	}

	public void whenFindVoidItemsSuccessful(EventHandler eventHandler) 
	{
		addEventHandler(ExecutePrinterCommandEvent.class, eventHandler);
	}

	public void whenLoadHierarchyCombo(EventHandler eventHandler)
	{
		addEventHandler(LoadHierarchyComboEvent.class, eventHandler);
	}

	public void whenLoadHierarchyLabels(EventHandler eventHandler)
	{
		addEventHandler(LoadHierarchyLabelsEvent.class, eventHandler);
	}

	public void whenCustomerLinked(EventHandler eventHandler)
	{
		addEventHandler(CustomerLinkedEvent.class, eventHandler);

	}

	public void whenStockSuccessful(EventHandler eventHandler)
	{
		addEventHandler(StockSuccessfulEvent.class, eventHandler);

	}

	public void whenFindWarrantiesItemSuccessful(EventHandler eventHandler)
	{
		addEventHandler(FindWarrantiesItemSuccessfulEvent.class, eventHandler);

	}

	public void whenTransactionFinishedEvent(EventHandler eventHandler)
	{
		addEventHandler(TransactionFinishedEvent.class, eventHandler);
	}

    public void whenResumeTransactionSuccessful(EventHandler eventHandler)
    {
        addEventHandler(ResumeTransactionSuccessfulEvent.class, eventHandler);
    }

    public void whenShowFindCustomersEvent(EventHandler eventHandler)
    {
        addEventHandler(ShowFindCustomersEvent.class, eventHandler);

    }

    /**
     * The reason lookups come in pairs: a first-result event and a PageChanged event. Paged
     * results arrive on the second, so a listener on only the first will not see later pages.
     */
    public void whenFindReasonSaleCancelSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleCancelSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleCancelPageChangedSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleCancelPageChangedSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleItemDiscountSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleItemDiscountSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleItemDiscountPageChangedSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleItemDiscountPageChangedSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleTransactionDiscountSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleTransactionDiscountSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleTransactionDiscountPageChangedSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleReturnSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleReturnSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleReturnPageChangedSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleReturnPageChangedSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleTransactionReturnSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleTransactionReturnSuccesfulEvent.class, eventHandler);
    }

    /**
     * Validation success and failure are separate event classes, so a caller that needs both
     * outcomes must register on each one.
     */
    public void whenFindReasonSaleTransactionReturnValidationSuccesfulEvent(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleTransactionReturnValidationSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleTransactionReturnValidationNotSuccesfulEvent(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleTransactionReturnValidationNotSuccesfulEvent.class, eventHandler);
    }

    public void whenFindReasonSaleTransactionReturnPageChangedSuccesful(EventHandler eventHandler)
    {
        addEventHandler(FindReasonSaleTransactionReturnPageChangedSuccesfulEvent.class, eventHandler);
    }

}
