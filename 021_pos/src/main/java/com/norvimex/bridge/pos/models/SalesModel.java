/*
 * Drives the sales screen of a point-of-sale terminal by running each operation as a Task pushed
 * to the task manager. A task calls the BridgeCore's current activity (SellingActivity during a
 * transaction, SelectTransactionActivity before one) or one of its services, then reports the
 * outcome by firing events that views subscribe to through the when... methods. Authorization and
 * missing-data exceptions become dialogs whose callbacks store the answers and rerun the same
 * operation. Pending item input, savedAdditionalData and the authorized-operations list are shared
 * by these tasks, and resetValues clears them after an operation succeeds or is abandoned.
 */
package com.norvimex.bridge.pos.models;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.MerchandiseHierarchyLevelData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.services.FindItemsService;
import com.norvimex.bridge.bcore.business.services.RecoverService;
import com.norvimex.bridge.bcore.business.representations.ReturnRepresentation;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.finditems.events.FindItemsSuccessfulEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsVoidSuccessfulEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.AdditionalPolicyNumberDataRequestEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalReturnSerializedItemDataRequestEvent;
import com.norvimex.bridge.pos.messages.dataReturnSerializedItem.DataReturnSerializedItemCallback;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.bcore.business.services.contigency.ContigencyLoadInputService;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInitialDataEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyCallback;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.pos.contingencyload.events.ContingencyLoadInputErrorEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.ItemDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountVoidedEvent;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;
import java.util.Date;
import java.util.regex.Pattern;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemSuccesfulEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.sale.events.IntendedUsageAddedEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.bcore.business.services.FindReasonsService;
import com.norvimex.bridge.bcore.entities.ItemAssociationType;
import com.norvimex.bridge.pos.findWarrantiesItem.events.FindWarrantiesItemSuccessfulEvent;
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
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.StockRepresentation;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.services.StockService;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyComboEvent;
import com.norvimex.bridge.pos.finditems.events.LoadHierarchyLabelsEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.sale.events.CustomerLinkedEvent;
import com.norvimex.bridge.pos.sale.events.GiftItemTicketFinishedEvent;
import com.norvimex.bridge.pos.sale.events.GiftTicketFinishedEvent;
import com.norvimex.bridge.pos.stock.events.StockSuccessfulEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.bcore.business.representations.GasStationRepresentation;
import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.services.GasStationService;
import com.norvimex.bridge.pos.finditems.events.ShowItemImageEvent;
import com.norvimex.bridge.pos.sale.events.ShowPumpsEvent;
import com.norvimex.bridge.pos.customer.events.ShowFindCustomersEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.sale.events.ShowDispatchesEvent;
import com.norvimex.bridge.pos.selection.events.ResumeTransactionSuccessfulEvent;


public class SalesModel extends AbstractModel implements ISalesModel {
	/**
	 * Gives access to the current activity, the terminal representation, the business services and
	 * the additional-data map that the business calls read; every task in this class goes through
	 * it.
	 */
	protected BridgeCore bridgeCore;

    /**
     * Atributos que almacenan los datos de lectura actuales del item
     */
    protected DecimalNumber itemQty;
    /**
     * Set by setItemMagnitude and copied into an item's additional data as "itemMagnitude" by the
     * add-item methods; resetValues clears it once the item is added or the addition fails.
     */
    protected DecimalNumber itemMagnitude;
    /**
     * Pending manual price set by setItemPrice. When it is non-null, the add-item methods send it
     * as "itemPrice" and flag "priceSaleModified" TRUE; otherwise they flag the price as
     * unmodified.
     */
    protected DecimalNumber itemPrice;
	
	/** Attribute that indicates the sale is being used to exchange an item **/
	protected boolean itemExchange = false;

    /**
     * Accumulates data entered across retries of one operation, such as answers to additional-data
     * dialogs or original-transaction fields for a return. Retry callbacks merge their answers
     * here and pass this same map back in, so earlier answers are not lost. resetValues empties
     * it, which also empties any caller that still holds this map as its additionalData.
     */
    protected Map savedAdditionalData = new HashMap();

    /**
     * Vector de autorizaciones hechas en la operación actual
     */
    protected List operationsAuthorized = new ArrayList();
    /**
     * Screen-saver flag kept for the view; it is only read and written through its two accessors
     * and does not affect any sales operation here.
     */
    protected boolean screenSaverActive;
    /**
     * Transaction subtype code chosen before a transaction starts. startTransactionIfNotStarted
     * selects the transaction with it, and getOptionId overwrites it with the ticket's type while
     * a transaction is in course.
     */
    protected Integer optionId;

	/**
	 * Store code used by item searches. It is read from the terminal representation on the first
	 * search that finds it null, then reused for every later search by this model.
	 */
	protected String storeCode;

	// Event and service classes, resolved lazily by name on first use
	static Class class$com$synthesis$bridge$bcore$business$services$FindItemsService;
    static Class class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent;
    static Class class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent;
    static Class class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService;
    static Class class$com$synthesis$bridge$bcore$business$services$FindReasonsService;
    static Class class$com$synthesis$bridge$bcore$business$services$StockService;
    static Class class$com$synthesis$bridge$pos$login$events$SpecialLogoffSuccessfulEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$SuspendTransactionSuccessfulEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$ItemAddedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$ItemDiscountAppliedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$ItemDiscountVoidedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$IntendedUsageAddedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$TransactionDiscountAppliedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$TransactionDiscountVoidedEvent;
    static Class class$com$synthesis$bridge$pos$transaction$events$TransactionCanceledEvent;
    /**
     * No method in this file fires this event; it is resolved by name only when
     * whenTransactionAutoCanceled registers a handler.
     */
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
    static Class class$com$synthesis$bridge$pos$sale$events$ShowPumpsEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$ShowDispatchesEvent;
    static Class class$com$synthesis$bridge$pos$messages$additionaldata$events$AdditionalReturnSerializedItemDataRequestEvent;
    static Class class$com$synthesis$bridge$pos$messages$error$events$ErrorOccurredEvent;
    static Class class$com$synthesis$bridge$pos$transaction$events$RefundTransactionFinishedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$ShowRefundItemsSelectionEvent;
    static Class class$com$synthesis$bridge$pos$devices$cashdrawer$events$OpenCashdrawerEvent;
    static Class class$com$synthesis$bridge$pos$payment$events$ShowCashdrawerOpenedMessageEvent;
    static Class class$com$synthesis$bridge$pos$devices$posprinter$events$ExecutePOSPrinterCommandEvent;
    static Class class$com$synthesis$bridge$pos$devices$printer$events$ExecutePrinterCommandEvent;
    static Class class$com$synthesis$bridge$pos$finditems$events$LoadHierarchyComboEvent;
    static Class class$com$synthesis$bridge$pos$finditems$events$LoadHierarchyLabelsEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$CustomerLinkedEvent;
    static Class class$com$synthesis$bridge$pos$stock$events$StockSuccessfulEvent;
    static Class class$com$synthesis$bridge$pos$findWarrantiesItem$events$FindWarrantiesItemSuccessfulEvent;
    static Class class$com$synthesis$bridge$pos$transaction$events$TransactionFinishedEvent;
    static Class class$com$synthesis$bridge$pos$selection$events$ResumeTransactionSuccessfulEvent;
    static Class class$com$synthesis$bridge$pos$customer$events$ShowFindCustomersEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleCancelSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleCancelPageChangedSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleItemDiscountSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleItemDiscountPageChangedSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleTransactionDiscountSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleReturnSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleReturnPageChangedSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleTransactionReturnSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleTransactionReturnValidationSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleTransactionReturnValidationNotSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$reason$events$FindReasonSaleTransactionReturnPageChangedSuccesfulEvent;
    static Class class$com$synthesis$bridge$pos$contingencyload$events$ContingencyLoadInitialDataEvent;
    static Class class$com$synthesis$bridge$pos$contingencyload$events$ContingencyLoadInputErrorEvent;
    static Class class$com$synthesis$bridge$pos$transaction$events$TransactionPaymentSelectedEvent;
    static Class class$com$synthesis$bridge$pos$payment$events$ReturnToSalesEvent;
    static Class class$com$synthesis$bridge$pos$audit$event$ElectronicAuditEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$GiftTicketFinishedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$GiftItemTicketFinishedEvent;
    static Class class$com$synthesis$bridge$pos$sale$events$StockConfirmEvent;
    static Class class$com$synthesis$bridge$pos$messages$dataRequiredWarranty$events$AdditionalPolicyNumberDataRequestEvent;
    static Class class$com$synthesis$bridge$pos$devices$externaldisplay$events$ShowExternalDisplayMessagesEvent;
    static Class class$com$synthesis$bridge$pos$payment$events$GeneratePaymentsVouchersEvent;

    /** ************* Constructors ************** */

    public SalesModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        // The task manager goes to AbstractModel; the bridge core is kept for all later calls.
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    /**
     * This method validates the given Option ID.
     *
     * @param optionId Option ID to validate.
     * @return True if the Option ID is valid, false otherwise.
     */
    public boolean isValidOptionId(Integer optionId) {

        // A null option is rejected before any unboxing, so the comparisons below never see null.
        if (optionId == null) {
            return false;
        }

        // Accepts six subtypes: SALE, RETURN (tested through isReturnTransaction(int)), BUDGET,
        // MANUAL_EXCHANGE, EXCHANGE and ORDER. For example an Integer holding RETURN's code is
        // valid through the second operand, while any code outside these six yields false.
        return TransactionSubtype.SALE.getCode() == optionId
                .intValue()
                || isReturnTransaction(optionId.intValue())
                || TransactionSubtype.BUDGET.getCode() == optionId.intValue()
                || TransactionSubtype.MANUAL_EXCHANGE.getCode() == optionId.intValue()
                || TransactionSubtype.EXCHANGE.getCode() == optionId.intValue()
                || TransactionSubtype.ORDER.getCode() == optionId.intValue();
    }

    public void setScreenSaverActive(boolean value) {
        this.screenSaverActive = value;
    }

    public boolean isScreenSaverActive() {
        return screenSaverActive;
    }

    /**
     * Cancels with neither a cancellation code nor a text; both reach the activity as null.
     */
    public void cancelTransaction() {
        cancelTransaction(null);
    }

    /**
     * Cancels with a code but no free text.
     */
    public void cancelTransaction(final String cancelationCode) {
        cancelTransaction(cancelationCode, null);
    }

    /**
     * Queues the cancellation; the task only works while a SellingActivity is current and
     * otherwise throws a validation error. An authorization demand from the activity opens a
     * supervisor dialog whose approval reruns this same cancellation as a new task.
     */
    public void cancelTransaction(final String cancelationCode, final String cancelText) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        // Queued audit record of the cancel; when a code is given the task id is
                        // appended to it, when the code is null an empty detail is recorded.
                        fireLater(new ElectronicAuditEvent("INFO", "CANCEL TRANSACTION", cancelationCode == null ? "" : cancelationCode.toString() + " taskId:" + taskId));
                        // Taken before the cancel call so the TransactionCanceledEvent carries the
                        // representation that was current when the cancel began, even if the core
                        // returns a different one afterwards.
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        ((SellingActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);

                        // Clears pending quantity, magnitude, price, saved data and exchange flag
                        // so nothing from the cancelled sale leaks into the next one.
                        resetValues();

                        // The external display falls back to a localized prompt when no terminal
                        // representation is available; otherwise it shows the store's configured
                        // open message, which may hold two lines separated by "/N/".
                        if (getTerminalRepresentation() != null) {
                            showSelectionExtDisplay(getTerminalRepresentation().getStoreOpenMessageExtDisplay());
                        } else {
                            showSelectionExtDisplay(Messages.get("label.externalDisplay.selectTransction"));
                        }

                        fire(new TransactionCanceledEvent(terminalRepresentation));

                    } catch (BcAuthorizationRequiredException e) {
                        // The exception's authorization representation describes what must be
                        // approved; on approval the supervisor data goes into the core and the
                        // cancel is queued again with the same code and text.
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String entryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, entryMethod);
                                cancelTransaction(cancelationCode, cancelText);

                            }

                            // Declining approval leaves the transaction as it is; no event tells
                            // the view the cancel did not happen.
                            public void onCancel() {
                                /* nothing to do here */

                            }
                        }, new PopupCallback() {
                            // The two popup callbacks release the scanner and claim it again; they
                            // are handed to the dialog together with the approval callback.
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                    }
                } else {
                    // Cancelling outside a sale is reported to the task manager as a validation
                    // error keyed by this message.
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Totalizes the current sale before payment and, on success, fires
     * TransactionPaymentSelectedEvent with the chosen option. Any failure other than a missing
     * policy number or an authorization demand returns the view to sales and is rethrown.
     */
    public void validateVoidTransactionLimits(final Integer optionId) {

        push(new Task() {

            public void execute(long taskId) {
                try {

                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        ((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, null);
                    } else {
                        throw new ValidationException("error.sales.trxNotInitialized");
                    }

                    // Pending input is cleared only after totalizing succeeds, so a rejected
                    // attempt keeps it.
                    resetValues();

                    fire(new TransactionPaymentSelectedEvent(optionId));
                } catch (BcAdditionalDataRequiredException e) {

                    // Only "policyNumber" requests that carry a "sequenceNumber" are handled;
                    // other requested fields are ignored, and each matching request opens its own
                    // policy-number dialog.
                    for (Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator(); i.hasNext();) {
                        FieldRequestData fr = (FieldRequestData) i.next();

                        Integer seq = (Integer) fr.getAdditionalInformation("sequenceNumber");
                        if ("policyNumber".equals(fr.getField()) && seq != null) {
                            // Finds the ticket line whose sequence number equals the requested
                            // one, so the dialog can show that item's description and serial
                            // number.
                            TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();

                            List items = ticket.getItems();
                            ItemTicketData item = null;
                            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                                ItemTicketData itm = (ItemTicketData) iterator.next();
                                if (seq.equals(itm.getSequenceNumber())) {
                                    item = itm;
                                    break;
                                }
                            }
                            if (item == null) {
                                // A sequence number with no matching ticket line stops the task
                                // with an unchecked exception instead of opening a dialog for an
                                // unknown item.
                                throw new RuntimeException("SequenceNumber is not valid");
                            }

                            fire(new AdditionalPolicyNumberDataRequestEvent(Messages.get("label.additionalData.item.title"), item.getDescription(),
                                    item.getSerialNumber(), item.getSequenceNumber(), null, null));
                        }
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // Approval reruns the limit validation with the same option; declining sends
                    // the view back to sales.
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                        public void authorize(String name, String password, String operationsToApprove, String entryMethod) {
                            setAuthorizationValues(name, password, operationsToApprove, entryMethod);
                            validateVoidTransactionLimits(optionId);
                        }

                        public void onCancel() {
                            fire(new ReturnToSalesEvent());
                        }
                    }));
                } catch (BcException e) {
                    // The view goes back to sales before the exception is rethrown, so the task
                    // manager still sees the failure.
                    fire(new ReturnToSalesEvent());
                    throw e;
                } catch (ValidationException e) {
                    fire(new ReturnToSalesEvent());
                    throw e;
                }
            }
        });
    }

    /**
     * Searches items related to an item code, filtered by an optional text and up to four
     * hierarchy levels, and fires either a result event or an empty-result event carrying the
     * relation type.
     */
    public void findRelatedItems(final String itemCode, final String relatedType, final boolean exactMatching, final String description, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData1, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData2,
            final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData3, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData4, final int pageNumber, final int itemsPerPage) {
        push(new Task() {

            public void execute(long taskId) {
                try {
                    // The store code is fetched once and cached in the field for later searches.
                    if (null == storeCode) {
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        storeCode = terminalRepresentation.getStoreCode();
                    }
                    // A missing hierarchy level is sent to the service as an empty description,
                    // which the search treats as no filter at that level.
                    String hierarchyDesc1 = merchandiseHierarchyLevelData1 == null ? "" : merchandiseHierarchyLevelData1.getDescription();
                    String hierarchyDesc2 = merchandiseHierarchyLevelData2 == null ? "" : merchandiseHierarchyLevelData2.getDescription();
                    String hierarchyDesc3 = merchandiseHierarchyLevelData3 == null ? "" : merchandiseHierarchyLevelData3.getDescription();
                    String hierarchyDesc4 = merchandiseHierarchyLevelData4 == null ? "" : merchandiseHierarchyLevelData4.getDescription();

                    // The service class is resolved by name the first time and cached in the
                    // static field for later lookups.
                    FindItemsService findItemsService = (FindItemsService) bridgeCore.getService((null == class$com$synthesis$bridge$bcore$business$services$FindItemsService) ? (class$com$synthesis$bridge$bcore$business$services$FindItemsService = SalesModel.class$("com.norvimex.bridge.bcore.business.services.FindItemsService")) : class$com$synthesis$bridge$bcore$business$services$FindItemsService);

                    // The terminal code travels through the core's additional data rather than as
                    // a search argument.
                    bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());

                    FindItemsRepresentation findItemsRepresentation = findItemsService.findRelatedItems(itemCode, relatedType, new Boolean(exactMatching), description, hierarchyDesc1, hierarchyDesc2, hierarchyDesc3, hierarchyDesc4, new Integer(pageNumber),
                            new Integer(itemsPerPage), storeCode);

                    // An empty page fires FindItemsVoidSuccessfulEvent with the relation type so
                    // the view can say that kind of related item is missing; any hits fire the
                    // normal success event.
                    if (findItemsRepresentation.getItemData().size() == 0) {
                        fire(new FindItemsVoidSuccessfulEvent(relatedType));
                    } else {
                        fire(new FindItemsSuccessfulEvent(findItemsRepresentation));
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // After supervisor approval the whole search is queued again with identical
                    // arguments.
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                        public void authorize(String name, String password, String operationsToApprove, String entryMethod) {
                            setAuthorizationValues(name, password, operationsToApprove, entryMethod);
                            findRelatedItems(itemCode, relatedType, exactMatching, description, merchandiseHierarchyLevelData1, merchandiseHierarchyLevelData2, merchandiseHierarchyLevelData3, merchandiseHierarchyLevelData4, pageNumber, itemsPerPage);

                        }

                        public void onCancel() {
                            /* nothing to do here */
                        }
                    }));
                }
            }
        });
    }

    /**
     * Adds by code with a typed quantity and no stock reservation.
     */
    public void addItemQuantity(final String code, final String quantity, final EntryMethodData entryMethod, final Map additionalData) {
        addItemQuantity(code, quantity, entryMethod, additionalData, null, null, null);
    }

    /**
     * Adds by code with stock-reservation flag, store and location, leaving revenue center and
     * inventory state null.
     */
    public void addItemQuantity(final String code, final String quantity, final EntryMethodData entryMethod, final Map additionalData, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String stockReservationLocationCode) {
        addItemQuantity(code, quantity, entryMethod, additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, null, null);
    }

    /**
     * Adds an item by code with a typed quantity. The task starts the transaction if needed,
     * merges pending input into the additional data, calls the activity and then prints and
     * refreshes; the data, authorization and stock-confirmation exceptions turn into dialogs that
     * retry through addItem. additionalData must be a non-null mutable map: the puts below write
     * into it, and a null map ends in ItemAdditionErrorEvent.
     */
    public void addItemQuantity(final String code, final String quantity, final EntryMethodData entryMethod,
                                final Map additionalData, final Boolean stockReservationRequired,
                                final String stockReservationStoreCode, final String stockReservationLocationCode,
                                final String stockReservationRevenueCenterCode, final String stockReservationItemInventoryStateCode) {
        push(new Task() {
            public void execute(long taskId) {
                try {
                    // A first item can open the sale itself, so this must run before the activity
                    // check below.
                    startTransactionIfNotStarted();
                    // Turns string values for price, quantity and magnitude into DecimalNumber; a
                    // value that fails its pattern throws a validation error handled by the
                    // generic catch.
                    convert(additionalData);
                    // A blank or null quantity keeps whatever itemQty already holds; a malformed
                    // one throws and the item is not added.
                    if (quantity != null && !quantity.equals(""))
                        setItemQuantity(quantity);
                    if (entryMethod != null)
                        additionalData.put("itemEntryMethod", entryMethod);
                    if (itemMagnitude != null)
                        additionalData.put("itemMagnitude", itemMagnitude);
                    // A pending manual price is sent along with a TRUE "priceSaleModified" flag,
                    // which voidItem later uses to skip such lines when matching by code.
                    if (itemPrice != null) {
                        additionalData.put("itemPrice", itemPrice);
                        additionalData.put("priceSaleModified", Boolean.TRUE);
                    } else {
                        additionalData.put("priceSaleModified", Boolean.FALSE);
                    }
                    additionalData.put("itemExchange", new Boolean(itemExchange));
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        // The activity receives savedAdditionalData, not the caller's map, so
                        // answers gathered by earlier retries are included.
                        savedAdditionalData.putAll(additionalData);
                        // Released before the business call and claimed again in the finally
                        // block, so scans are not taken while the item is being processed.
                        fire(new ReleaseScannerEvent());
                        ((SellingActivity) bridgeCore.getActivity()).addItem(code, itemQty, null,
                                savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode,
                                stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                        // Clears pending input, saved data and the exchange flag once the item is
                        // in the ticket.
                        resetValues();
                        fire(new ItemAddedEvent());
                        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
                        CustomerData customer = getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                        // The ticket header is printed with the first item only when no customer
                        // is linked, since executeLinkCustomer already prints it when a customer
                        // is linked to an empty ticket.
                        if (customer == null && items.size() == 1) {
                            printTransactionStarted();
                        }
                        printItem();
                        // The representation becomes the task result, which the finished handler
                        // passes on in AddItemTaskFinishedEvent.
                        setResult(bridgeCore.getRepresentation());
                    }
                    // Reached on success or when no sale is active; on exceptions the flag is
                    // cleared by resetValues in the failure branches or stays set while a dialog
                    // is pending.
                    itemExchange = false;
                } catch (BcAdditionalDataRequiredException e) {
                    // The dialog title names the item code. Its answers are merged into saved data
                    // and the item is retried through addItem; the typed quantity survives because
                    // this path does not call resetValues, and addItem reads the itemQty field.
                    fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.item.title", new Object[]{code}),
                            e.getAdditionalDataRepresentation(),
                            new AdditionalDataCallback() {
                                @Override
                                public void process(Map additionalData) {
                                    savedAdditionalData.putAll(additionalData);
                                    addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                }

                                @Override
                                public void onCancel() {
                                    resetValues();
                                }
                            }, new PopupCallback() {
                        public void execute() {
                            fire(new ReleaseScannerEvent());
                        }
                    }, new PopupCallback() {
                        public void execute() {
                            fire(new ClaimScannerEvent());
                        }
                    }));
                    // The dialog has already been fired, but if the caller supplied a seller and
                    // the core still asks for "itemSeller", the given seller was rejected, so the
                    // task also fails with an invalid-user error. Being thrown inside a catch
                    // block, it bypasses the later catch clauses; the finally block still claims
                    // the scanner.
                    if (additionalData.get("itemSeller") != null) {
                        Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();
                        while (i.hasNext()) {
                            FieldRequestData fr = (FieldRequestData) i.next();
                            if ("itemSeller".equals(fr.getField())) {
                                throw new ValidationException("error.sales.invalidUser");
                            }
                        }
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // Approval merges the caller's data into saved data and retries. When the
                    // approved operation is "addStockReservationItem" the retry passes FALSE for
                    // the reservation flag; any other approval keeps the original flag.
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                            new AuthorizationCallback() {
                                @Override
                                public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                    setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                    savedAdditionalData.putAll(additionalData);
                                    if ("addStockReservationItem".equals(operationsToApprove)) {
                                        Boolean makeStockReservation = false;
                                        addItem(code, entryMethod, savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    } else {
                                        addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            }, new PopupCallback() {
                        public void execute() {
                            fire(new ReleaseScannerEvent());
                        }
                    }, new PopupCallback() {
                        public void execute() {
                            fire(new ClaimScannerEvent());
                        }
                    }));
                } catch (BcBusinessException e) {
                    // stock reservation needs the user's confirmation
                    if (e.getCode() == 10401) {
                        // Confirming retries the addition with the reservation flag forced to TRUE
                        // and the same store, location, revenue center and inventory state.
                        fire(new StockConfirmEvent(
                                Messages.get("label.sales.reservestock.prompt"),
                                Messages.get("label.sales.reservestock.title"), new PopupCallback() {
                            public void execute() {
                                savedAdditionalData.putAll(additionalData);
                                Boolean makeStockReservation = true;
                                addItem(code, entryMethod, savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                            }
                        }));
                    } else {
                        resetValues();
                        fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                    }
                } catch (Exception e) {
                    resetValues();
                    fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                        public void execute() {
                            fire(new ReleaseScannerEvent());
                        }
                    }, new PopupCallback() {
                        public void execute() {
                            fire(new ClaimScannerEvent());
                        }
                    }));
                } finally {
                    // Runs after every outcome, including after a dialog was fired; the dialog's
                    // own popup callbacks release and claim the scanner around its display.
                    fire(new ClaimScannerEvent());
                }
            }
        }.whenQueued(new EventHandler(TaskQueuedEvent.class) {
                    public void handle(Event e) {
                        TaskQueuedEvent event = (TaskQueuedEvent) e;
                        fire(new AddItemTaskStartedEvent(code, event.getTaskId()));
                    }
                }
        ).whenFinished(new EventHandler(TaskFinishedEvent.class) {
                    public void handle(Event e) {
                        TaskFinishedEvent event = (TaskFinishedEvent) e;
                        fire(new AddItemTaskFinishedEvent(
                                event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
                    }
                }
                ));

    }

    /**
     * Adds a returned line on the caller's thread: the reason code and text are stored in the
     * caller's map, merged into saved data, and the choice of add method follows from which input
     * is present.
     */
    public void addReturnItem(String code, EntryMethodData entryMethod,
                              Map additionalData, String quantity, String departmentCode,
                              String itemPrice, String reasonCode, String reasonText, Boolean stockReservationRequired, String stockReservationStoreCode, String stockReservationLocationCode, Boolean stockReservationConfirmationRequired) {
        additionalData.put("returnReasonCode", reasonCode);
        additionalData.put("returnReasonDescription", reasonText);
        savedAdditionalData.putAll(additionalData);
        // A typed quantity goes through addItemQuantity; with no quantity but a code, the code
        // path is used; with neither, the department and price are used. For example quantity "2"
        // with code "A1" takes the first branch even though a department is also given.
        if (quantity != null && !quantity.equals("")) {
            addItemQuantity(code, quantity, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode);
        } else if (code != null) {
            addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode);
        } else {
            addItem(departmentCode, itemPrice, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode);
        }
    }

    /**
     * Adds by code without stock reservation data.
     */
    @Override
    public void addItem(final String code, final EntryMethodData entryMethod,
                        final Map additionalData) {
        addItem(code, entryMethod, additionalData, null, null, null);
    }

    /**
     * Adds by code with reservation flag, store and location; revenue center and inventory state
     * are null.
     */
    @Override
    public void addItem(final String code, final EntryMethodData entryMethod,
                        final Map additionalData, final Boolean stockReservationRequired,
                        final String stockReservationStoreCode, final String stockReservationLocationCode) {
        addItem(code, entryMethod, additionalData, stockReservationRequired, stockReservationStoreCode,
                stockReservationLocationCode, null, null);
    }

    /**
     * Adds an item by code, taking its quantity from the itemQty field or, when that is unset,
     * from the "itemQty" entry of the data. Flow and error handling match addItemQuantity, with a
     * separate dialog for serialized return items. Retries pass savedAdditionalData back in as
     * additionalData.
     */
    @Override
    public void addItem(final String code, final EntryMethodData entryMethod,
                        final Map additionalData, final Boolean stockReservationRequired,
                        final String stockReservationStoreCode, final String stockReservationLocationCode,
                        final String stockReservationRevenueCenterCode, final String stockReservationItemInventoryStateCode) {
        push(new Task() {
            public void execute(long taskId) {
                try {
                    startTransactionIfNotStarted();
                    convert(additionalData);
                    // The typed quantity in the field wins; only when it is null does an "itemQty"
                    // entry in the data set it. After convert that entry is already a
                    // DecimalNumber, so the cast holds.
                    if (itemQty == null && additionalData.get("itemQty") != null) {
                        DecimalNumber quantity = (DecimalNumber) additionalData.get("itemQty");
                        setItemQuantity(quantity);
                    }
                    if (entryMethod != null)
                        additionalData.put("itemEntryMethod", entryMethod);
                    if (itemMagnitude != null)
                        additionalData.put("itemMagnitude", itemMagnitude);
                    if (itemPrice != null) {
                        additionalData.put("itemPrice", itemPrice);
                        additionalData.put("priceSaleModified", Boolean.TRUE);
                    } else {
                        additionalData.put("priceSaleModified", Boolean.FALSE);
                    }
                    additionalData.put("itemExchange", new Boolean(itemExchange));
                    // Unlike addItemQuantity, the caller's map is sent directly; retries arrive
                    // here with savedAdditionalData as that map.
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        fire(new ReleaseScannerEvent());
                        ((SellingActivity) bridgeCore.getActivity()).addItem(code, itemQty, null,
                                additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                        // Pending input is cleared before printing so it cannot leak into the next
                        // scan even if printing fails.
                        resetValues();

                        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
                        CustomerData customer = getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                        // The header goes out with the first item of a ticket that has no linked
                        // customer, mirroring addItemQuantity.
                        if (customer == null && items.size() == 1) {
                            printTransactionStarted();
                        }
                        // The audit of the newly added line, then the result, then the
                        // ItemAddedEvent, and only then the printout.
                        audit();
                        setResult(bridgeCore.getRepresentation());
                        fire(new ItemAddedEvent());
                        printItem();
                    }
                } catch (BcAdditionalDataRequiredException e) {
                    // When the request carries the RETURN subtype as its "transactionSubtype"
                    // parameter, the serialized-return dialog is used instead of the generic one;
                    // the comparison is against the enum constant, not its numeric code.
                    if (e.getAdditionalDataRepresentation() != null && e.getAdditionalDataRepresentation().getAditionalParameters() != null && e.getAdditionalDataRepresentation().getAditionalParameters().get("transactionSubtype") != null
                            && e.getAdditionalDataRepresentation().getAditionalParameters().get("transactionSubtype").equals(TransactionSubtype.RETURN)) {
                        fire(new AdditionalReturnSerializedItemDataRequestEvent(Messages.get("label.additionalData.item.title", new Object[]{code}), e.getAdditionalDataRepresentation(), new DataReturnSerializedItemCallback() {
                            @Override
                            public void process(Map additionalData) {
                                savedAdditionalData.putAll(additionalData);
                                addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                            }

                            @Override
                            public void onCancel() {
                                resetValues();
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                        // Leaves the task at once, skipping the seller check below; the finally
                        // block still claims the scanner.
                        return;
                    } else {
                        // The generic dialog also receives the scanner the core reports as active,
                        // so a scan can answer the request.
                        fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.item.title", new Object[]{code}),
                                e.getAdditionalDataRepresentation(),
                                e.getActiveScanner(),
                                new AdditionalDataCallback() {
                                    @Override
                                    public void process(Map additionalData) {
                                        savedAdditionalData.putAll(additionalData);
                                        addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    }

                                    @Override
                                    public void onCancel() {
                                        resetValues();
                                    }
                                }, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                    }
                    // A seller supplied by the caller that is still requested by the core is
                    // treated as rejected, failing the task with an invalid-user error after the
                    // dialog has been fired.
                    if (additionalData.get("itemSeller") != null) {
                        Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();
                        while (i.hasNext()) {
                            FieldRequestData fr = (FieldRequestData) i.next();
                            if ("itemSeller".equals(fr.getField())) {
                                throw new ValidationException("error.sales.invalidUser");
                            }
                        }
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // Approval of "addStockReservationItem" retries without a reservation; any
                    // other approval retries with the original flag.
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                            new AuthorizationCallback() {
                                @Override
                                public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                    setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                    savedAdditionalData.putAll(additionalData);
                                    if ("addStockReservationItem".equals(operationsToApprove)) {
                                        Boolean makeStockReservation = false;
                                        addItem(code, entryMethod, savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    } else {
                                        addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    }
                                }

                                @Override
                                public void onCancel(){
                                }
                            }, new PopupCallback() {
                        public void execute() {
                            fire(new ReleaseScannerEvent());
                        }
                    }, new PopupCallback() {
                        public void execute() {
                            fire(new ClaimScannerEvent());
                        }
                    }));
                } catch (BcBusinessException e) {
                    // stock reservation needs the user's confirmation
                    if (e.getCode() == 10401) {
                        // Confirmation retries with the reservation flag set to TRUE.
                        fire(new StockConfirmEvent(
                                Messages.get("label.sales.reservestock.prompt"),
                                Messages.get("label.sales.reservestock.title"), new PopupCallback() {
                            public void execute() {
                                savedAdditionalData.putAll(additionalData);
                                Boolean makeStockReservation = true;
                                addItem(code, entryMethod, savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                            }
                        }));
                    } else {
                        resetValues();
                        fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                    }
                } catch (Exception e) {
                    // Any other failure, including validation errors from convert, resets input
                    // and reports through ItemAdditionErrorEvent.
                    resetValues();
                    fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                        public void execute() {
                            fire(new ReleaseScannerEvent());
                        }
                    }, new PopupCallback() {
                        public void execute() {
                            fire(new ClaimScannerEvent());
                        }
                    }));
                } finally {
                    // Runs on every path, including the early return after the serialized-return
                    // dialog.
                    fire(new ClaimScannerEvent());
                }
            }
        }.whenQueued(new EventHandler(TaskQueuedEvent.class) {
                    // Reports the queued addition under its code and task id.
                    public void handle(Event e) {
                        TaskQueuedEvent event = (TaskQueuedEvent) e;
                        fire(new AddItemTaskStartedEvent(code, event.getTaskId()));
                    }
                }
        ).whenFinished(new EventHandler(TaskFinishedEvent.class) {
                    public void handle(Event e) {
                        TaskFinishedEvent event = (TaskFinishedEvent) e;
                        fire(new AddItemTaskFinishedEvent(
                                event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
                    }
                }));
    }

   /**
    * Adds a warranty line for an already sold item. The warranted item code, its sequence number
    * and the entry method are stored in the data, and the price may be derived from the item's
    * price. Unlike the other add methods, this one fires no ReleaseScannerEvent before the
    * business call and has no finally block that claims the scanner.
    */
   public void addWarrantyItem(final String code, final DecimalNumber percentage, final DecimalNumber itemPrice, final DecimalNumber baseCost, final EntryMethodData entryMethod, final String itemCode, final Integer sequenceNumber, final Map additionalData) {
      this.push(new Task() {
         public void execute(long taskId) {
            try {
               SalesModel.this.startTransactionIfNotStarted();
               SalesModel.this.convert(additionalData);
               additionalData.put("warrantedItem", itemCode);
               additionalData.put("sequenceNumber", sequenceNumber);
               additionalData.put("itemEntryMethod", entryMethod);
               boolean isWarrantyPriceAsPercentage = false;
               // A value under "isWarrantyPriceAsPercentage" must be a Boolean; any other type
               // throws a ClassCastException that the generic catch reports as an item error.
               Boolean value = (Boolean)additionalData.get("isWarrantyPriceAsPercentage");
               if (value != null) {
                  isWarrantyPriceAsPercentage = value;
               }

               // The warranty price is percentage/100 × item price + base cost. For example
               // percentage 10, item price 500 and base cost 20 give 0 + 10 = 10, then 0.1, then
               // 50, then 70. Without the flag, or with no item price, no "itemPrice" is set here.
               if (isWarrantyPriceAsPercentage && itemPrice != null) {
                  DecimalNumber valueFinal = new DecimalNumber(0);
                  valueFinal = valueFinal.add(percentage).div(new DecimalNumber(100));
                  valueFinal = valueFinal.mul(itemPrice);
                  valueFinal = valueFinal.add(baseCost).newScale();
                  additionalData.put("itemPrice", valueFinal);
               }

               if (SalesModel.this.bridgeCore.getActivity() instanceof SellingActivity) {
                  ((SellingActivity)SalesModel.this.bridgeCore.getActivity()).addItem(code, SalesModel.this.itemQty, null, additionalData);
                  SalesModel.this.resetValues();
                  SalesModel.this.fire(new ItemAddedEvent());
                  List items = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getItems();
                  CustomerData customer = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                  // The header goes out only when this warranty line is the first one and no
                  // customer is linked.
                  if (customer == null && items.size() == 1) {
                     SalesModel.this.printTransactionStarted();
                  }

                  SalesModel.this.printItem();
                  this.setResult(SalesModel.this.bridgeCore.getRepresentation());
               }
            } catch (BcAdditionalDataRequiredException e) {
               // Checks whether any requested field is "warrantyDate"; that case gets the warranty
               // dialog instead of the generic one.
               boolean warrantyDateRequested = false;
               for (Iterator r = e.getAdditionalDataRepresentation().getFieldRequests().iterator(); r.hasNext();) {
                  if ("warrantyDate".equals(((FieldRequestData) r.next()).getField())) {
                     warrantyDateRequested = true;
                  }
               }
               if (warrantyDateRequested) {
                  // The warranty dialog's answers become the retry's additional data directly,
                  // without merging into savedAdditionalData.
                  SalesModel.this.fire(new AdditionalWarrantyDataRequestEvent(Messages.get("label.additionalData.item.title"), new DataRequiredWarrantyCallback() {
                     public void onCancel() {
                        SalesModel.this.resetValues();
                     }

                     public void process(Map additionalData) {
                        SalesModel.this.addWarrantyItem(code, percentage, itemPrice, baseCost, entryMethod, itemCode, sequenceNumber, additionalData);
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ReleaseScannerEvent());
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ClaimScannerEvent());
                     }
                  }));
                  // A caller-supplied seller that the core still asks for fails the task after the
                  // dialog has been fired.
                  if (additionalData.get("itemSeller") != null) {
                     Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                     while(i.hasNext()) {
                        FieldRequestData fr = (FieldRequestData)i.next();
                        if ("itemSeller".equals(fr.getField())) {
                           throw new ValidationException("error.sales.invalidUser");
                        }
                     }
                  }
               } else {
                  // The generic dialog merges answers into saved data but retries with the
                  // dialog's own map as the data.
                  SalesModel.this.fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.item.title", new Object[]{code}), e.getAdditionalDataRepresentation(), e.getActiveScanner(), new AdditionalDataCallback() {
                     public void process(Map additionalData) {
                        SalesModel.this.savedAdditionalData.putAll(additionalData);
                        SalesModel.this.addWarrantyItem(code, percentage, itemPrice, baseCost, entryMethod, itemCode, sequenceNumber, additionalData);
                     }

                     public void onCancel() {
                        SalesModel.this.resetValues();
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ReleaseScannerEvent());
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ClaimScannerEvent());
                     }
                  }));
                  if (additionalData.get("itemSeller") != null) {
                     Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                     while(i.hasNext()) {
                        FieldRequestData fr = (FieldRequestData)i.next();
                        if ("itemSeller".equals(fr.getField())) {
                           throw new ValidationException("error.sales.invalidUser");
                        }
                     }
                  }
               }
            } catch (BcAuthorizationRequiredException e) {
               // By the time this exception arrives, the data already holds the computed price and
               // warranty keys, so merging it into saved data lets the retry through addItem carry
               // them.
               SalesModel.this.fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                  public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                     SalesModel.this.setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                     SalesModel.this.savedAdditionalData.putAll(additionalData);
                     SalesModel.this.addItem(code, entryMethod, SalesModel.this.savedAdditionalData);
                  }

                  public void onCancel() {
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            } catch (Exception e) {
               SalesModel.this.resetValues();
               SalesModel.this.fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            }

         }
      }.whenQueued(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent) {
         public void handle(Event e) {
            TaskQueuedEvent event = (TaskQueuedEvent)e;
            SalesModel.this.fire(new AddItemTaskStartedEvent(code, event.getTaskId()));
         }
      }).whenFinished(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent) {
         public void handle(Event e) {
            TaskFinishedEvent event = (TaskFinishedEvent)e;
            SalesModel.this.fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation)event.getTaskResult()));
         }
      }));
   }

   
   /**
    * Adds a department line with a typed price and no stock reservation.
    */
   public void addItem(String departmentCode, String itemPrice, EntryMethodData entryMethod, Map additionalData) {
      this.addItem(departmentCode, itemPrice, entryMethod, additionalData, null, null, null);
   }
   
   /**
    * Adds a department line with reservation flag, store and location.
    */
   public void addItem(final String departmentID, final String itemPrice, final EntryMethodData entryMethod, final Map additionalData, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String stockReservationLocationCode) {
      this.addItem(departmentID, itemPrice, entryMethod, additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, null, null);
   }
   
   /**
    * Adds a line by department and price, with no item code. The price is checked before the try
    * block, so a malformed price fails the task directly, without ItemAdditionErrorEvent and
    * without the scanner events of the finally block.
    */
   public void addItem(final String departmentID, final String itemPrice, final EntryMethodData entryMethod, final Map additionalData, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String stockReservationLocationCode, final String stockReservationRevenueCenterCode, final String stockReservationItemInventoryStateCode) {
      this.push(new Task() {
         public void execute(long taskId) {
            DecimalNumber price = null;
            if (itemPrice != null) {
               // The amount pattern gates parsing; newScale then normalizes the scale before the
               // value is sent.
               if (!ValidatorUtils.AMOUNT_PATTERN.matcher(itemPrice).matches()) {
                  throw new ValidationException("error.sales.price");
               }

               price = (new DecimalNumber(itemPrice)).newScale();
            }

            try {
               SalesModel.this.startTransactionIfNotStarted();
               SalesModel.this.convert(additionalData);
               if (entryMethod != null) {
                  additionalData.put("itemEntryMethod", entryMethod);
               }

               // The department takes the place of an item code; the activity receives a null code
               // below.
               additionalData.put("itemDepartment", departmentID);
               if (itemPrice != null) {
                  additionalData.put("itemPrice", price);
               }

               additionalData.put("itemExchange", new Boolean(SalesModel.this.itemExchange));
               if (SalesModel.this.bridgeCore.getActivity() instanceof SellingActivity) {
                  SalesModel.this.fire(new ReleaseScannerEvent());
                  ((SellingActivity)SalesModel.this.bridgeCore.getActivity()).addItem(null, SalesModel.this.itemQty, null, additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                  SalesModel.this.resetValues();
                  SalesModel.this.fire(new ItemAddedEvent());
                  List items = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getItems();
                  CustomerData customer = SalesModel.this.getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                  if (customer == null && items.size() == 1) {
                     SalesModel.this.printTransactionStarted();
                  }

                  SalesModel.this.printItem();
                  this.setResult(SalesModel.this.bridgeCore.getRepresentation());
               }

               SalesModel.this.itemExchange = false;
            } catch (BcAdditionalDataRequiredException e) {
               // The dialog title uses a fixed department label in place of an item code, and
               // retries keep the department and price strings.
               SalesModel.this.fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.item.title", new Object[]{"DEPARTAMENTAL"}), e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                  public void process(Map additionalData) {
                     SalesModel.this.savedAdditionalData.putAll(additionalData);
                     SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                  }

                  public void onCancel() {
                     SalesModel.this.resetValues();
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
               if (additionalData.get("itemSeller") != null) {
                  Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                  while(i.hasNext()) {
                     FieldRequestData fr = (FieldRequestData)i.next();
                     if ("itemSeller".equals(fr.getField())) {
                        throw new ValidationException("error.sales.invalidUser");
                     }
                  }
               }
            } catch (BcAuthorizationRequiredException e) {
               SalesModel.this.fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                  public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                     SalesModel.this.setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                     SalesModel.this.savedAdditionalData.putAll(additionalData);
                     // Approval of "addStockReservationItem" retries without a reservation; other
                     // approvals keep the original flag.
                     if ("addStockReservationItem".equals(operationsToApprove)) {
                        Boolean makeStockReservation = Boolean.FALSE;
                        SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                     } else {
                        SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                     }

                  }

                  public void onCancel() {
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            } catch (BcBusinessException e) {
               // Code 10401 asks the user to confirm a stock reservation
               if (e.getCode() == 10401) {
                  SalesModel.this.fire(new StockConfirmEvent(Messages.get("label.sales.reservestock.prompt"), Messages.get("label.sales.reservestock.title"), new PopupCallback() {
                     public void execute() {
                        SalesModel.this.savedAdditionalData.putAll(additionalData);
                        Boolean makeStockReservation = Boolean.TRUE;
                        SalesModel.this.addItem(departmentID, itemPrice, entryMethod, SalesModel.this.savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                     }
                  }));
               } else {
                  SalesModel.this.resetValues();
                  SalesModel.this.fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ReleaseScannerEvent());
                     }
                  }, new PopupCallback() {
                     public void execute() {
                        SalesModel.this.fire(new ClaimScannerEvent());
                     }
                  }));
               }
            } catch (Exception e) {
               SalesModel.this.resetValues();
               SalesModel.this.fire(new ItemAdditionErrorEvent(e, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ReleaseScannerEvent());
                  }
               }, new PopupCallback() {
                  public void execute() {
                     SalesModel.this.fire(new ClaimScannerEvent());
                  }
               }));
            } finally {
               // Claims the scanner back after every outcome of the try block.
               SalesModel.this.fire(new ClaimScannerEvent());
            }

         }
      }.whenQueued(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskQueuedEvent) {
         
         public void handle(Event e) {
            TaskQueuedEvent event = (TaskQueuedEvent)e;
            // Reports the queued department line under the department id's string form.
            SalesModel.this.fire(new AddItemTaskStartedEvent(departmentID.toString(), event.getTaskId()));
         }

      }).whenFinished(new EventHandler(class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent == null ? (class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent = class$("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent")) : class$com$synthesis$bridge$pos$tasks$events$TaskFinishedEvent) {
         public void handle(Event e) {
            TaskFinishedEvent event = (TaskFinishedEvent)e;
            SalesModel.this.fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation)event.getTaskResult()));
         }
      }));
   }

   public boolean isTransactionInCourse() {
      // A sale is in course exactly while the core's activity is a SellingActivity.
      return this.bridgeCore.getActivity() instanceof SellingActivity;
   }

   public boolean isSelectTransactionActivity() {
      // True only before a transaction starts, while the transaction-type selection activity is
      // current.
      return this.bridgeCore.getActivity() instanceof SelectTransactionActivity;
   }

   /**
    * Opens a transaction of the chosen option when none is running: the saved data goes to the
    * core first so the selection can use it, then TransactionStartedEvent is fired. With any other
    * activity current nothing happens, and the caller's SellingActivity check then skips the
    * addition.
    */
   protected void startTransactionIfNotStarted() {
      if (!this.isTransactionInCourse() && this.isSelectTransactionActivity() && this.bridgeCore.getActivity() instanceof SelectTransactionActivity) {
         this.bridgeCore.addAdditionalData(this.savedAdditionalData);
         ((SelectTransactionActivity)this.bridgeCore.getActivity()).selectTransaction(this.getOptionId());
         this.fire(new TransactionStartedEvent());
      }

   }

   /**
    * Loads the initial data for the contingency load screen and hands it to the view through
    * ContingencyLoadInitialDataEvent.
    */
   public void findContigencyLoadInputInitialData() {
      this.push(new Task() {
         public void execute(long taskId) {
            ContigencyLoadInputService contigencyLoadInputService = (ContigencyLoadInputService)SalesModel.this.bridgeCore.getService(SalesModel.class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService == null ? (SalesModel.class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService = SalesModel.class$("com.norvimex.bridge.bcore.business.services.contigency.ContigencyLoadInputService")) : SalesModel.class$com$synthesis$bridge$bcore$business$services$contigency$ContigencyLoadInputService);
            ContigencyLoadInputRepresentation contigencyLoadInputRepresentation = contigencyLoadInputService.findContigencyLoadInputInitialData();
            SalesModel.this.fire(new ContingencyLoadInitialDataEvent(contigencyLoadInputRepresentation));
         }
      });
   }

    
    /**
     * Starts a transaction from a ticket issued during a contingency. The option is set from the
     * ticket type on the caller's thread, and that option chooses one of two tasks: a return with
     * original data, retries and refund-item selection, or a plain selection.
     */
    public void startContingencyTransaction(final String broadcastCenter, final String ticketNumber, final String ticketType, final Map additionalData) {
    	
    	// An unknown ticket type leaves optionId unchanged, so the branch below follows the option
    	// chosen earlier.
    	this.setOptionIdFromTicketType(ticketType);    	

        if (this.isReturnTransaction()) {//Verifico devoluciones
            push(new Task() {
                public void execute(long taskId) {
                    try {
                        // Does nothing unless no transaction is running and transaction selection
                        // is the current activity.
                        if ((!isTransactionInCourse()) && (bridgeCore.getActivity() instanceof SelectTransactionActivity)) {
                            if (additionalData != null && !additionalData.isEmpty()) {
                                savedAdditionalData.putAll(additionalData);
                            }
                            // Saved data, including any answers passed in on a retry, goes to the
                            // core before the selection reads it.
                            bridgeCore.addAdditionalData(savedAdditionalData);
                            ((SelectTransactionActivity) bridgeCore.getActivity()).selectContingencyTransaction(broadcastCenter, ticketNumber, ticketType);
                            resetValues();
                            fire(new TransactionStartedEvent());

                            // If the selection loaded the original ticket's items, the view is
                            // asked to let the user pick which to refund.
                            List originalItems = getTerminalRepresentation().getSessionData().getTicket().getOriginalItems();
                            if (originalItems != null && !originalItems.isEmpty()) {
                                fire(new ShowRefundItemsSelectionEvent(originalItems));
                            }
                        }
                    } catch (BcAdditionalDataRequiredException e) {
                        // The dialog's answers rerun the whole contingency start; cancelling
                        // resets input and ends the refund flow.
                        fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.returnItems.title"),
                                e.getAdditionalDataRepresentation(),
                                new AdditionalDataCallback() {
                                    public void process(Map additionalData) {
                                        startContingencyTransaction(broadcastCenter, ticketNumber, ticketType, additionalData);
                                    }

                                    public void onCancel() {
                                        resetValues();
                                        fire(new RefundTransactionFinishedEvent());
                                    }
                                }, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                    } catch (final BcAuthorizationRequiredException ex) {
                        // Looks for an authorization request for "returnTransactionIfNotFound";
                        // when present, a not-found message is shown first and the supervisor
                        // prompt follows when it is closed.
                        boolean returnNotFound = false;
                        for (Iterator iterator = ex.getAuthorizationsRepresentation().getAuthorizationRequests().iterator(); iterator.hasNext();){
                            AuthorizationRequestData authReq = (AuthorizationRequestData) iterator.next();
                            if ("returnTransactionIfNotFound".equals(authReq.getOperation())) {
                                returnNotFound = true;
                                break;
                            }
                        }

                        if (returnNotFound) {
                            Exception messageException = new Exception(Messages.get("error.return.notFound"));
                            fire(new ErrorOccurredEvent(messageException, null,
                                    new PopupCallback() {
                                        public void execute() {
                                            askForSupervisorAuth(ex);
                                        }
                                    }));
                        } else {
                            askForSupervisorAuth(ex);
                        }
                    } catch (BcBusinessException be) {
                        // These three codes end the refund flow: input is reset and closing the
                        // error popup fires RefundTransactionFinishedEvent.
                        if ((10254 == be.getCode()) || (10253 == be.getCode()) || (10147 == be.getCode())) {
                            resetValues();
                            fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                public void execute() {
                                    fire(new RefundTransactionFinishedEvent());
                                }
                            }));
                        } else {
			            	/*ERRORES DE VALIDACION DE DATOS*/
                            if ((10145 == be.getCode()) || (10146 == be.getCode()) || (10147 == be.getCode()) || (10144 == be.getCode())) {
                                // Each code drops one saved original-transaction field: 10145 the
                                // date, 10146 the number and 10144 the terminal. Closing the error
                                // retries with the remaining saved data.
                                if (10145 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxDate");
                                }
                                if (10146 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxNumber");
                                }
                                if (10147 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxStore");
                                }

                                if (10144 == be.getCode()) {
                                    savedAdditionalData.remove("originalTrxTerminal");
                                }

                                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                    public void execute() {
                                        startContingencyTransaction(broadcastCenter, ticketNumber, ticketType, savedAdditionalData);
                                    }
                                }));
                            } else {
                                // Unlisted business codes reset input and propagate to the task
                                // manager.
                                resetValues();
                                throw be;
                            }
                        }
                    } catch (BcException e) {
                        // Any other core error is reported to the contingency screen and rethrown.
                        fire(new ContingencyLoadInputErrorEvent());
                        throw e;
                    }
                }
            });

        } else {//Transaccion NO Devolucion

            push(new Task() {
                public void execute(long taskId) {
                    try {
                        // The non-return path needs no saved data; it selects the contingency
                        // ticket and announces the start.
                        if ((!isTransactionInCourse()) && (bridgeCore.getActivity() instanceof SelectTransactionActivity)) {
                            ((SelectTransactionActivity) bridgeCore.getActivity()).selectContingencyTransaction(broadcastCenter, ticketNumber, ticketType);
                            fire(new TransactionStartedEvent());
                        }
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                // The retry passes the original additional data back in.
                                startContingencyTransaction(broadcastCenter, ticketNumber, ticketType, additionalData);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    } catch (BcException e) {
                        // Errors on the non-return path are reported to the contingency screen and
                        // rethrown.
                        fire(new ContingencyLoadInputErrorEvent());
                        throw e;
                    }
                }
            });

        }
    
    }

	/**
	 * Maps the ticket-type strings to an option: "FC A" and "FC B" set SALE, "NC A" and "NC B" set
	 * RETURN, and any other string leaves the current option unchanged.
	 */
	private void setOptionIdFromTicketType(String ticketType) {
		
        if (ticketType.equals("FC A")) {
            setOptionId(new Integer(TransactionSubtype.SALE.getCode()));
        } else if (ticketType.equals("FC B")) {
            setOptionId(new Integer(TransactionSubtype.SALE.getCode()));
        } else {
            if (ticketType.equals("NC A")) {
                setOptionId(new Integer(TransactionSubtype.RETURN.getCode()));
            } else if (ticketType.equals("NC B")) {
                setOptionId(new Integer(TransactionSubtype.RETURN.getCode()));
            }
        }		
	}
	
	
    protected boolean isPrintingEnabled() {
        // Reads the session ticket; the terminal representation and its session data are expected
        // to exist.
        return isPrintingEnabled(getTerminalRepresentation().getSessionData().getTicket());
    }

    protected boolean isPrintingEnabled(TicketData ticket) {
        // Contingency tickets and orders are never printed line by line; otherwise line printing
        // happens only in print mode 1. printTransaction handles mode 2 separately at the end.
        if (ticket.getContigencyFlag() || ticket.isOrder()) {
            return false;
        } else {
            return (getTerminalRepresentation().getPrintMode().intValue() == 1);
        }
    }

    /**
     * Prints the ticket header once per transaction: date, time, store, operator, terminal,
     * transaction number and an operation label chosen from the bill type. A bill type outside
     * those listed leaves the label null.
     */
    protected void printTransactionStarted() {
        if (isPrintingEnabled()) {
            Date date = new Date();
            TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
            String operation = null;
            // For "TK" the label follows the chosen option: SALE, BUDGET or EXCHANGE each have
            // their own label, and any other option prints the literal "NO DEFINIDA".
            if ("TK".equals(ticket.getBillType())) {
                if (TransactionSubtype.SALE.getCode() == optionId.intValue()) {
                    operation = Messages.get("label.transaction.billType.ticket");
                } else if (TransactionSubtype.BUDGET.getCode() == optionId.intValue()) {
                    operation = Messages.get("label.transaction.billType.budget");
                } else if (TransactionSubtype.EXCHANGE.getCode() == optionId.intValue()) {
                    operation = Messages.get("label.transaction.billType.exchange");
                } else operation = "NO DEFINIDA";
            } else if ("TF A".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.ticketA");
            } else if ("TF B".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.ticketB");
            } else if ("NC A".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.returnA");
            } else if ("NC B".equals(ticket.getBillType())) {
                operation = Messages.get("label.transaction.billType.returnB");
            }
            // Training mode is passed so the template can mark the header accordingly.
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand
                    .build("templates/sales/header.vcl", 5)
                    .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                    .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                    .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                    .putParameter("store", getTerminalRepresentation().getStoreCode())
                    .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                    .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                    .putParameter("transactionId", ticket.getTransactionNumber())
                    .putParameter("operation", operation)));
        }
    }


    /**
     * Returns the ticket's transaction type while a sale is running and stores it in the field, so
     * the field follows the real ticket. For example with optionId SALE but a running ticket of
     * type RETURN, this returns RETURN and the field becomes RETURN; with no sale it returns the
     * field, possibly null.
     */
    public Integer getOptionId() {
        Integer trxType = null;
        if (isTransactionInCourse()) {
            trxType = getTerminalRepresentation().getSessionData().getTicket().getTransactionType();
            optionId = trxType;
        } else if (optionId != null) {
            trxType = optionId;
        }

        return trxType;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    /**
     * Compares the current option, synced through getOptionId, with RETURN; no option means false.
     */
    public boolean isReturnTransaction() {
        if (this.getOptionId() == null) return false;
        return (this.getOptionId().intValue() == TransactionSubtype.RETURN.getCode());
    }

    /**
     * Pure comparison of a given code, used by isValidOptionId without touching the field.
     */
    public boolean isReturnTransaction(int optionId) {
        return (TransactionSubtype.RETURN.getCode() == optionId);
    }

    /**
     * True only when the current option, synced through getOptionId, is EXCHANGE; MANUAL_EXCHANGE
     * does not count.
     */
    public boolean isExchangeTransaction() {
        if (this.getOptionId() == null) return false;
        return (this.getOptionId().intValue() == TransactionSubtype.EXCHANGE.getCode());
    }

    /**
     * Validates a typed quantity against the quantity pattern before parsing; a null argument
     * clears the pending quantity.
     */
    public void setItemQuantity(String qty) throws ValidationException {
        if (qty != null) {
            if (!ValidatorUtils.QUANTITY_PATTERN.matcher(qty).matches()) {
                throw new ValidationException("error.sales.quantity");
            } else {
                DecimalNumber qtyDN = new DecimalNumber(qty);
                this.itemQty = qtyDN;
            }
        } else {
            this.itemQty = null;
        }
    }

    public void setItemQuantity(DecimalNumber qty) {
        if (qty != null) {
            // Stores a new DecimalNumber built from the argument rather than the caller's object.
            DecimalNumber qtyDN = new DecimalNumber(qty);
            this.itemQty = qtyDN;
        } else {
            this.itemQty = null;
        }
    }

    /**
     * Magnitude input is checked against its own pattern; null clears it.
     */
    public void setItemMagnitude(String magnitude) throws ValidationException {
        if (magnitude != null) {
            if (!ValidatorUtils.MAGNITUDE_PATTERN.matcher(magnitude).matches()) {
                throw new ValidationException("error.sales.magnitude");
            } else {
                DecimalNumber magnitudeDN = new DecimalNumber(magnitude);
                this.itemMagnitude = magnitudeDN;
            }
        } else {
            this.itemMagnitude = null;
        }
    }

    /**
     * A typed price is checked with the amount pattern before parsing; null clears it.
     */
    public void setItemPrice(String price) throws ValidationException {
        if (price != null) {
            if (!ValidatorUtils.AMOUNT_PATTERN.matcher(price).matches()) {
                throw new ValidationException("error.sales.price");
            } else {
                DecimalNumber priceDN = new DecimalNumber(price);
                this.itemPrice = priceDN;
            }
        } else {
            this.itemPrice = null;
        }
    }

    /**
     * Applies an item discount without a reason.
     */
    public void applyItemDiscount(Integer sequenceNumber, Integer discountType, String discountValue) {
        applyItemDiscount(sequenceNumber, discountType, discountValue, null);
    }

    /**
     * Applies an item discount with a reason code but no reason text.
     */
    public void applyItemDiscount(Integer sequenceNumber, Integer discountType, String discountValue, String reasonCode) {
        applyItemDiscount(sequenceNumber, discountType, discountValue, reasonCode, null);
    }

    /**
     * Applies a discount to the ticket line with the given sequence number and prints it. The
     * value is validated before the sale check, so a malformed value fails even when no sale is
     * running.
     */
    public void applyItemDiscount(final Integer sequenceNumber, final Integer discountType, final String discountValue, final String reasonCode, final String reasonText) {
        push(new Task() {
            public void execute(long taskId) {
                DecimalNumber value = null;
                // A null or blank value is sent as null, leaving the activity to decide what a
                // discount without a value means; otherwise the trimmed text must match the amount
                // pattern.
                if ((discountValue != null) && (!"".equals(discountValue.trim()))) {
                    if (!ValidatorUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches()) {
                        throw new ValidationException("error.sales.discount");
                    }
                    value = new DecimalNumber(discountValue.trim());
                }
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).applyDiscountToItem(sequenceNumber, discountType, value, null, reasonCode, reasonText);
                        resetValues();
                        fire(new ItemDiscountAppliedEvent());
                        // Printing happens after the event, from the line's discount data as it is
                        // now stored in the ticket.
                        printDiscount(sequenceNumber);
                    } catch (final BcAuthorizationRequiredException e) {
                        // Approval reruns the discount with the original string, so it is
                        // validated again.
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                applyItemDiscount(sequenceNumber, discountType, discountValue, reasonCode, reasonText);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ReleaseScannerEvent());
                            }
                        }, new PopupCallback() {
                            public void execute() {
                                fire(new ClaimScannerEvent());
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    public void applyTransactionDiscount(Integer discountType, String discountValue) {
        applyTransactionDiscount(discountType, discountValue, null);
    }

    public void applyTransactionDiscount(Integer discountType, String discountValue, String reasonCode) {
        applyTransactionDiscount(discountType, discountValue, reasonCode, null);
    }

    /**
     * Applies a discount to the whole transaction. The value rules match the item discount; no
     * scanner popup callbacks are passed to the approval dialog, and nothing is printed.
     */
    public void applyTransactionDiscount(final Integer discountType, final String discountValue, final String reasonCode, final String reasonText) {
        push(new Task() {
            public void execute(long taskId) {
                DecimalNumber value = null;
                if ((discountValue != null) && (!"".equals(discountValue.trim()))) {
                    if (!ValidatorUtils.AMOUNT_PATTERN.matcher(discountValue.trim()).matches()) {
                        throw new ValidationException("error.sales.discount");
                    }
                    value = new DecimalNumber(discountValue.trim());
                }
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).applyDiscountToTransaction(value, discountType, reasonCode, reasonText);
                        resetValues();
                        fire(new TransactionDiscountAppliedEvent());
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                applyTransactionDiscount(discountType, discountValue, reasonCode, reasonText);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Voids discounts on one ticket line, then sends the updated line with ItemDiscountVoidedEvent
     * and prints discount data for it.
     */
    public void voidItemDiscount(final Integer sequenceNumber, final Integer type) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidItemDiscount(sequenceNumber, type, null);
                        resetValues();
                        // The line is read after the void so the event carries its updated
                        // discounts.
                        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
                        ItemTicketData item = ticket.getItemBySequenceNumber(sequenceNumber);
                        fire(new ItemDiscountVoidedEvent(item));
                        printDiscount(sequenceNumber);
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                voidItemDiscount(sequenceNumber, type);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Voids transaction-level discounts of the given type; nothing is printed.
     */
    public void voidTransactionDiscount(final Integer type) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidTransactionDiscount(type);
                        resetValues();
                        fire(new TransactionDiscountVoidedEvent());
                    } catch (final BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                voidTransactionDiscount(type);
                            }

                            public void onCancel() {
                                /* Nothing to do here. */
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }


    /**
     * Replaces a String value under the key with a DecimalNumber when it matches the pattern; an
     * existing DecimalNumber is left alone, which lets the same map pass through convert again on
     * every retry. For example "itemQty" = "3" becomes DecimalNumber 3, while "abc" throws a
     * validation error with the given message key.
     */
    private void convertToDecimalNumber(Map extraArgs, String key, String errorMsg, Pattern pattern) {
        Object value = extraArgs.get(key);
        if (value != null && !(value instanceof DecimalNumber)) {
            // Any value that is neither DecimalNumber nor String fails here with a
            // ClassCastException.
            if (pattern.matcher((String) value).matches()) {
                extraArgs.put(key, new DecimalNumber((String) value));
            } else {
                throw new ValidationException(errorMsg);
            }
        }
    }

    private void convertToString(Map extraArgs, String key) {
        Object value = extraArgs.get(key);
        // The value is put back unchanged; the cast makes a value other than a String or
        // DecimalNumber fail with a ClassCastException.
        if (value != null && !(value instanceof DecimalNumber)) {
            extraArgs.put(key, (String) value);
        }
    }

    /**
     * Normalizes the three numeric keys of item data; a null map is skipped, so callers that then
     * write into the map must pass a real one.
     */
    protected void convert(Map extraArgs) {
        if (extraArgs != null) {
            convertToDecimalNumber(extraArgs, "itemPrice", "error.sales.price", ValidatorUtils.AMOUNT_PATTERN);
            convertToDecimalNumber(extraArgs, "itemQty", "error.sales.quantity", ValidatorUtils.QUANTITY_PATTERN);
            convertToDecimalNumber(extraArgs, "itemMagnitude", "error.sales.magnitude", ValidatorUtils.MAGNITUDE_PATTERN);
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Util">

    public TerminalRepresentation getTerminalRepresentation() {
        // Returns null when the core holds no representation or one of another type; most callers
        // here dereference the result directly and so expect a terminal representation to be
        // present.
        if ((bridgeCore.getRepresentation()!=null)&&(bridgeCore.getRepresentation() instanceof TerminalRepresentation))
            return (TerminalRepresentation) bridgeCore.getRepresentation();
        return null;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed"  desc="Selling Methods">

    public void updateItem(ItemTicketData updatedItem) {
        // Logs the new quantity to standard output and clears pending input; no business call is
        // made.
        System.out.println("Item updated: qty = " + updatedItem.getQty());

        resetValues();
    }

    /**
     * Voids a line by sequence number without stock reservation data.
     */
    public void voidItem(final Integer sequenceNumber) {
        voidItem(sequenceNumber, null, null, null, null, null, null);
    }

    /**
     * Voids a ticket line identified only by its sequence number; the code, quantity, price,
     * department and magnitude slots are sent as null. Stock reservation data is passed through
     * for reserved lines.
     */
    public void voidItem(final Integer sequenceNumber, final Boolean stockReservationRequired,
                         final String stockReservationId, final String stockReservationStoreCode, final String stockReservationLocaltionCode, final String stockReservationRevenueCenterCode,
                         final String stockReservationItemInventoryStateCode) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidItem(
                                sequenceNumber,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null, stockReservationRequired, stockReservationId,
                                stockReservationStoreCode, stockReservationLocaltionCode,
                                stockReservationRevenueCenterCode,
                                stockReservationItemInventoryStateCode
                        );

                        resetValues();
                        // The cast expects the core to hold a terminal representation after the
                        // void.
                        fire(new VoidItemSuccesfulEvent((TerminalRepresentation) bridgeCore.getRepresentation()));
                        // Prints the last main item and its linked lines and refreshes the
                        // external display.
                        printItem();

                    } catch (BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                // Approval reruns the void with the same sequence number and
                                // reservation data.
                                voidItem(sequenceNumber, stockReservationRequired, stockReservationId,
                                        stockReservationStoreCode, stockReservationLocaltionCode,
                                        stockReservationRevenueCenterCode,
                                        stockReservationItemInventoryStateCode);
                            }

                            public void onCancel() {
                            }
                        },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ReleaseScannerEvent());
                                    }
                                },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ClaimScannerEvent());
                                    }
                                }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Voids by code and optional quantity, magnitude and price, without reservation data.
     */
    public void voidItem(final String code, final String quantity, final String magnitude, final String price) {
        voidItem(code, quantity, magnitude, price, null, null, null, null, null, null);
    }

    /**
     * Voids by item code. The typed values are validated, the current ticket is scanned to see how
     * much of that code was sold, and then only one combination of identifiers is sent to the
     * activity.
     */
    public void voidItem(final String code, final String quantity,
                         final String magnitude, final String price,
                         final Boolean stockReservationRequired,
                         final String stockReservationId,
                         final String stockReservationStoreCode,
                         final String stockReservationLocaltionCode,
                         final String stockReservationRevenueCenterCode,
                         final String stockReservationItemInventoryStateCode) {
        push(new Task() {
            public void execute(long taskId) {

                // These locals shadow the pending-input fields; the fields are left untouched
                // until resetValues runs after the void.
                DecimalNumber itemPrice = null;
                DecimalNumber itemQty = null;
                DecimalNumber itemMgn = null;
                String itemDpt = null;

                DecimalNumber qtySold = DecimalNumber.ZERO;

                // Each given value must match its pattern and be strictly positive; for example a
                // price "0" fails with the price error.
                if (price != null) {
                    if (!ValidatorUtils.AMOUNT_PATTERN.matcher(price).matches())
                        throw new ValidationException("error.sales.price");

                    itemPrice = new DecimalNumber(price);
                    if (!itemPrice.greater(DecimalNumber.ZERO))
                        throw new ValidationException("error.sales.price");
                }
                if (quantity != null) {
                    if (!ValidatorUtils.QUANTITY_PATTERN.matcher(quantity).matches())
                        throw new ValidationException("error.sales.quantity");

                    itemQty = new DecimalNumber(quantity);
                    if (!itemQty.greater(DecimalNumber.ZERO))
                        throw new ValidationException("error.sales.quantity");
                }
                if (magnitude != null) {
                    if (!ValidatorUtils.MAGNITUDE_PATTERN.matcher(magnitude).matches())
                        throw new ValidationException("error.sales.magnitude");

                    itemMgn = new DecimalNumber(magnitude);
                    if (!itemMgn.greater(DecimalNumber.ZERO))
                        throw new ValidationException("error.sales.magnitude");
                }

                // The ticket is read before the sale check; with no ticket the task fails with the
                // not-initialized error.
                TicketData ticket = ((TerminalRepresentation) bridgeCore.getRepresentation()).getSessionData().getTicket();
                if (ticket == null) {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }

                Iterator i = ticket.getItems().iterator();
                while (i.hasNext()) {
                    ItemTicketData item = (ItemTicketData) i.next();
                    // Matches lines with the same code that are not voided and whose price was not
                    // typed by hand, since a hand-priced line cannot be identified by code alone.
                    if (code.equals(item.getCode()) && !item.isVoided() &&
                            !item.isVoid() &&
                            (item.getPriceSaleModified()==null || !item.getPriceSaleModified().booleanValue())) {
                        // Sums whole units of positive quantities; for example two lines of 1 and
                        // 2 units give qtySold 3.
                        if (item.getQty().greater(DecimalNumber.ZERO))
                            qtySold = new DecimalNumber(qtySold.intValue() + item.getQty().intValue());

                        // When the typed price equals a matching line's actual unit price, that
                        // line's department is kept so the void can target it by price and
                        // department.
                        if (itemPrice != null && itemPrice.equals(item.getActualUnitPrice()))
                            itemDpt = (item.getDepartament() != null) ? item.getDepartament().toString() : null;
                    }
                }

                // Picks one identification: a quantity without price when more than one unit was
                // sold sends code and quantity; else a positive magnitude sends only magnitude;
                // else price with a found department; else price with quantity; otherwise the code
                // alone. For example code "A1" sold twice with quantity "1" sends code and
                // quantity 1, while with only one unit sold it falls through to the code alone.
                if (itemQty != null && itemPrice == null && qtySold.greater(DecimalNumber.ONE)) {
                    itemPrice = null;
                    itemMgn = null;
                    itemDpt = null;
                } else if (itemMgn != null && itemMgn.greater(DecimalNumber.ZERO)) {
                    itemQty = null;
                    itemPrice = null;
                    itemDpt = null;
                } else if (itemPrice != null && itemDpt != null) {
                    itemQty = null;
                    itemMgn = null;
                } else if (itemPrice != null && itemQty != null) {
                    itemDpt = null;
                    itemMgn = null;
                } else {
                    itemQty = null;
                    itemPrice = null;
                    itemMgn = null;
                    itemDpt = null;
                }

                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        ((SellingActivity) bridgeCore.getActivity()).voidItem(
                                null,
                                code,
                                itemQty,
                                itemPrice,
                                itemDpt,
                                itemMgn,
                                null, stockReservationRequired, stockReservationId,
                                stockReservationStoreCode, stockReservationLocaltionCode,
                                stockReservationRevenueCenterCode,
                                stockReservationItemInventoryStateCode
                        );
                        resetValues();
                        fire(new VoidItemSuccesfulEvent((TerminalRepresentation) bridgeCore.getRepresentation()));
                        printItem();
                    } catch (BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                voidItem(code, quantity, magnitude, price, stockReservationRequired, stockReservationId,
                                        stockReservationStoreCode, stockReservationLocaltionCode,
                                        stockReservationRevenueCenterCode,
                                        stockReservationItemInventoryStateCode);
                            }

                            public void onCancel() {
                            }
                        }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }


    /**
     * Prints the newest main line together with the linked lines after it, then shows that main
     * line on the external display. The display part runs even when printing is disabled.
     */
    protected void printItem() {
        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
        if (isPrintingEnabled() && items.size() > 0) {
            // Walk back over the trailing linked items to the last main item
            int i = items.size()-1;
            // Walks back from the end past linked lines. For example [A, B, B1 linked, B2 linked]
            // stops at B and prints B, B1 and B2; if every line is linked, the index drops to -1
            // and is clamped to 0.
            for (;i>= 0 && ((ItemTicketData) items.get(i)).getLinkedItem();i--){
            }
            List itemsToPrint = items.subList(Math.max(i, 0), items.size());
            // When the slice covers the whole ticket, the main line is the first one, so the
            // item-list header is printed before it.
            if(itemsToPrint.size() == items.size()){
                fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/itemsListHeader.vcl", 5)
                ));
            }
            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/concomitantItemsList.vcl", 5)
                    .putParameter("items", itemsToPrint)
                    .putParameter("isReturn", isReturn())
            ));


        }
        // Recomputes the same main-line index for the external display, which is updated whether
        // or not printing is enabled.
        int i = items.size()-1;
        for (;i>= 0 && ((ItemTicketData) items.get(i)).getLinkedItem();i--){
        }
        ItemTicketData item = (ItemTicketData) items.get(Math.max(i, 0));

        // The display's first line holds at most 20 characters of the description.
        String itemDescription = item.getDescription().length() > 20 ? item.getDescription().substring(0, 20) : item.getDescription();

        // The second line is the quantity padded to 5 characters, three spaces, then the extended
        // price right-aligned in 12 characters with a leading "-" for returned lines. For example
        // quantity "2" and price "150.00" give "2    " + "   " + "      150.00".
        showSelectionExtDisplay(
                itemDescription,
                getLeftMessage(item.getQty().toString(), 5) + "   " +
                getRightMessage((item.isReturned() ? "-" : "") + item.getExtendedPrice().toString(), 12)  
        );


    }

    /**
     * Queues an audit record for the newest ticket line, but only when it is marked new and
     * flagged for the exception log.
     */
    private void audit(){
        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
        int i = items.size() - 1;
        if (items.size() > 0 && ((ItemTicketData) items.get(i)).getNew() && ((ItemTicketData) items.get(i)).getRecordInExceptionLog()) {
            ItemTicketData itData = (ItemTicketData) items.get(i);
            fireLater(new ElectronicAuditEvent(
                    "INFO",
                    "ITEM TO AUDIT",
                    "ITEM code: " + itData.getCode() +
                            " description:" + itData.getDescription() +
                            " quantity:" + itData.getQty() +
                            " price:" + itData.getActualUnitPrice() +
                            " dep:" + itData.getDepartament() +
                            " void:" + String.valueOf(itData.isVoid())
            ));
        }
    }

    /**
     * Prints the header and every ticket line at once; used after a batch addition and when a
     * customer link re-prints the ticket.
     */
    protected void printItemsList() {
        if (isPrintingEnabled()) {
            List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
            if (!items.isEmpty()) {
                fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/itemsListHeader.vcl", 5)
                ));
                fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/concomitantItemsList.vcl", 5)
                        .putParameter("items", items)
                        .putParameter("isReturn", isReturn())
                ));
            }
        }
    }

    /**
     * Reads the running ticket's transaction type rather than the option field, so it reflects
     * what the core actually opened.
     */
    protected Boolean isReturn () {
        TicketData ticket =  getTerminalRepresentation().getSessionData().getTicket();
        int transactionSubType = ticket.getTransactionType();
        Boolean isReturn = TransactionSubtype.RETURN.getCode() == transactionSubType ;
        return isReturn;
    }



    /**
     * Kits print the discounts of their discounted components; other lines print their own latest
     * discount.
     */
    protected void printDiscount(Integer sequenceNumber) {
        if (isPrintingEnabled()) {
            TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
            ItemTicketData item = ticket.getItemBySequenceNumber(sequenceNumber);
            if (Boolean.TRUE.equals(item.getIsKit())) {
                printKitComponentDiscount(item, ticket);
            } else {
                printItemDiscount(item);
            }
        }
    }

    protected void printItemDiscount(ItemTicketData item) {
        // Only the last entry of the line's discount list is printed, the one appended by the
        // operation just performed.
        DiscountData discount = (DiscountData) item.getDiscounts().get(item.getDiscounts().size() - 1);
        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/discount.vcl", 5)
                .putParameter("discount", discount)
        ));
    }

    /**
     * Collects components of this kit, matched by parent barcode and parent sequence number, that
     * carry discounts. If none do, the kit's own latest discount is printed; with a null or empty
     * ticket list nothing is printed.
     */
    protected void printKitComponentDiscount(ItemTicketData item, TicketData ticket) {
        List<ItemTicketData> itemsToPrintDiscount = new ArrayList<ItemTicketData>();

        List<ItemTicketData> items = ticket.getItems();
        String kitBarcode = item.getCode();
        Integer kitSequenceNumber = item.getSequenceNumber();

        if (null != items && !items.isEmpty()) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                ItemTicketData itemTicket = (ItemTicketData)it.next();
                if (Boolean.TRUE.equals(itemTicket.getIsKitComponent()) && kitBarcode.equals(itemTicket.getParentKitBarcode())
                        && kitSequenceNumber.equals(itemTicket.getParentKitSequenceNumber())
                        && null != itemTicket.getDiscounts() && !itemTicket.getDiscounts().isEmpty()) {
                    itemsToPrintDiscount.add(itemTicket);
                }
            }
            if (null != itemsToPrintDiscount && !itemsToPrintDiscount.isEmpty()) {
                printDiscountList(itemsToPrintDiscount);
            } else {
                printItemDiscount(item);
            }
        }
    }

    /**
     * Prints the latest discount of each given line in list order.
     */
    protected void printDiscountList(List<ItemTicketData> itemsToPrintDiscount) {
        if (null != itemsToPrintDiscount && !itemsToPrintDiscount.isEmpty()) {
            for (Iterator it=itemsToPrintDiscount.iterator(); it.hasNext();) {
                ItemTicketData itemTicketData = (ItemTicketData)it.next();
                printItemDiscount(itemTicketData);
            }
        }
    }

    /**
     * Pending input is cleared on the caller's thread before the task is queued. The special
     * logoff is sent to whichever of the two activities is current; with any other activity
     * nothing happens and no event is fired.
     */
    public void logoff() {
        resetValues();
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    ((SellingActivity) bridgeCore.getActivity()).specialLogoff();
                    fire(new SpecialLogoffSuccessfulEvent());
                } else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                    ((SelectTransactionActivity) bridgeCore.getActivity()).specialLogoff();
                    fire(new SpecialLogoffSuccessfulEvent());
                }
            }
        });
    }


    /**
     * Prints the logoff slip; without session data the operator and transaction number are printed
     * as empty strings.
     */
    protected void printLogoff() {
        Date date = new Date();
        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/login/logoff.vcl", 5)
                .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                .putParameter("store", getTerminalRepresentation().getStoreCode())
                .putParameter("operator", (getTerminalRepresentation().getSessionData() == null)?"":getTerminalRepresentation().getSessionData().getUserName())
                .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                .putParameter("transactionId", (getTerminalRepresentation().getSessionData() == null)?"":getTerminalRepresentation().getSessionData().getLastTransactionNumber())
        ));
    }


    /**
     * Suspends the running sale and prints a slip for it. Pending input is cleared immediately,
     * and again if an approval reruns this method.
     */
    public void suspendTransaction() {
        resetValues();
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {

                        // Captured before suspending so the slip is printed from the suspended
                        // ticket even if the session's ticket changes once the sale is parked.
                        TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
                        fireLater(new ElectronicAuditEvent(
                                "INFO",
                                "SUSPEND TRANSACTION",
                                "Transaction to Suspend:" + getTerminalRepresentation().getSessionData().getTicket().getTransactionNumber()
                        ));
                        ((SellingActivity) bridgeCore.getActivity()).suspendTransaction();
                        fire(new SuspendTransactionSuccessfulEvent());
                        printTransactionSuspended(ticket);
                    } catch (BcAuthorizationRequiredException e) {
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                                new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove,authorizationEntryMethod);
                                suspendTransaction();
                            }

                            public void onCancel() {
                            }
                        },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ReleaseScannerEvent());
                                    }
                                },
                                new PopupCallback() {
                                    public void execute() {
                                        fire(new ClaimScannerEvent());
                                    }
                                }));
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * The slip carries the ticket's barcode, store, terminal and transaction number, plus the
     * training-mode flag.
     */
    protected void printTransactionSuspended(TicketData ticket) {
        Date date = new Date();
        fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/trxSuspended.vcl", 5)
                .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                .putParameter("barcodeData", ticket.getBarcode())
                .putParameter("store", ticket.getStoreCode())
                .putParameter("terminal", ticket.getTerminalCode())
                .putParameter("trxNumber", ticket.getTransactionNumber())
        ));
    }


    /**
     * Returns the model to its idle input state: no pending quantity, magnitude or price, no saved
     * data, no recorded authorizations and no exchange flag. Callers run it after success, after a
     * cancelled dialog and on most errors.
     */
    public void resetValues() {
        itemQty = null;
        itemMagnitude = null;
        itemPrice = null;
        savedAdditionalData.clear();
        operationsAuthorized.clear();
        itemExchange = false;

    }



    /**
     * Moves to the next promotion option by totalizing with "promoOptionSelected" one higher than
     * the ticket's current value; for example option 2 totalizes with 3. A ticket without a
     * selected option is left as is and no event is fired.
     */
    public void changePromoOption() {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {

                    if (getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected() != null) {
                        Integer promoOption = new Integer(getTerminalRepresentation().getSessionData().getTicket().getPromoOptionSelected().intValue() + 1);
                        Map extraArgs = new HashMap();
                        extraArgs.put("promoOptionSelected", promoOption);
                        ((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, extraArgs);
                        fireLater(new ElectronicAuditEvent(
                                "INFO",
                                "CHANGE PROMO OPTION",
                                "promoOptionSelected:" + promoOption
                        ));
                        fire(new PromoOptionChangedEvent());
                    }
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Stores the supervisor's name, password, approved operations, entry method and this model's
     * authorized-operations list in the core, where the retried business call reads them; the
     * audit entry records the name and operations but not the password.
     */
    protected void setAuthorizationValues(String name, String password, String operationsToApprove, String entryMethod) {
        bridgeCore.addAdditionalData("supervisorName", name);
        bridgeCore.addAdditionalData("supervisorPassword", password);
        bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        bridgeCore.addAdditionalData("operationsApprovedInCurrentOperation", operationsAuthorized);
        bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethod);

        fireLater(new ElectronicAuditEvent(
                "AUTHORIZATION",
                "AUTHORIZATION EVENT",
                " AUTHORIZATION " + "supervisorName" + ":" + name +
                " " + "operationsToApprove" + ":" + operationsToApprove));
    }

    private void setWarrantyValues(String itemCode, String serial, String date) {
        bridgeCore.addAdditionalData("itemCode", itemCode);
        bridgeCore.addAdditionalData("itemSerial", serial);
        bridgeCore.addAdditionalData("warrantyDate", date);
    }

    /**
     * Starts a return or exchange transaction, first recovering the original sale when its number
     * or scanned string is known. The check runs on the caller's thread, so for any other option
     * no task is queued at all.
     */
    @Override
    public void beginTransactionIfReturn(final Map additionalData) {
        if(isReturnTransaction() || TransactionSubtype.EXCHANGE.getCode() == optionId.intValue()) {
            Task task = new Task() {
                @Override
                public void execute(long taskId) {
                    try {
                        // Only acts while the selection activity is current; inside a running sale
                        // the task does nothing.
                        if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                            // New answers are added on top of earlier ones, so fields entered in
                            // previous attempts stay.
                            if(additionalData != null && additionalData.isEmpty() == false) {
                                savedAdditionalData.putAll(additionalData);
                            }
                            // A return or an exchange gives back items of its original ticket: they are
                            // recovered as the original items, which the ticket offers for selection.
                            if ((isReturnTransaction() || TransactionSubtype.EXCHANGE.getCode() == optionId.intValue()) && (savedAdditionalData.get("originalTrxNumber") != null
                                    || savedAdditionalData.get("originalScannerTrx") != null)) {
                                // The recovery gets a copy of the saved data, and its items and
                                // discounts are stored back under "originalItems" and
                                // "originalDiscountsTrx" for the selection to use.
                                ReturnRepresentation original = ((RecoverService) bridgeCore.getService(RecoverService.class)).recoverTransaction(
                                        (String) savedAdditionalData.get("originalTrxStore"), (String) savedAdditionalData.get("originalTrxTerminal"),
                                        (String) savedAdditionalData.get("originalTrxDate"), (String) savedAdditionalData.get("originalTrxNumber"), new HashMap(savedAdditionalData));
                                savedAdditionalData.put("originalItems", original.getItems());
                                savedAdditionalData.put("originalDiscountsTrx", original.getOriginalDiscounts());
                            }
                            // The data, including recovered items, goes to the core before the
                            // transaction is selected.
                            bridgeCore.addAdditionalData(savedAdditionalData);

                            ((SelectTransactionActivity)bridgeCore.getActivity()).selectTransaction(optionId);
                            // Saved data is cleared only after selection succeeds; on errors it is
                            // kept for the retry.
                            resetValues();

                            fire(new TransactionStartedEvent());
                            // Original items loaded into the new ticket are offered to the user
                            // for choosing what to refund.
                            List originalItems = getTerminalRepresentation().getSessionData().getTicket().getOriginalItems();

                            if (originalItems != null && !originalItems.isEmpty()) {
                                fire(new ShowRefundItemsSelectionEvent(originalItems));
                            }
                        }
                    } catch(BcAdditionalDataRequiredException e) {
                        // counts how many of the original transaction number/terminal fields are requested
                        int i = 0;
                        // Counts requests for the original transaction number and terminal; a
                        // return asking for both gets the dedicated recover dialog.
                        Iterator itrt = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                        while(itrt.hasNext()) {
                            FieldRequestData f = (FieldRequestData)itrt.next();
                            if (f.getField().equals("originalTrxNumber")
                                || f.getField().equals("originalTrxTerminal")) {
                                i++;
                            }
                        }

                        if(SalesModel.this.isReturnTransaction() && (i == 2)) {
                            fire(new AdditionalRecoverTrxDataRequestEvent(Messages.get("label.additionalData.returnItems.title"),
                                    e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                                @Override
                                public void process(Map additionalData) {
                                    // Each retry reruns the whole start with the entered fields,
                                    // merging them into saved data.
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                    resetValues();
                                    // Cancelling a return ends the refund flow; cancelling an
                                    // exchange instead switches the option to MANUAL_EXCHANGE, so
                                    // a later call to this method finds neither a return nor an
                                    // exchange and queues nothing.
                                    if(TransactionSubtype.EXCHANGE.getCode() != optionId.intValue()) {
                                        fire(new RefundTransactionFinishedEvent());
                                    } else {
                                        optionId = new Integer(TransactionSubtype.MANUAL_EXCHANGE.getCode());
                                    }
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
                            }));
                        } else {
                            fire(new AdditionalDataRequestEvent(Messages.get("label.additionalData.returnItems.title"),
                                    e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                                @Override
                                public void process(Map additionalData) {
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                    resetValues();
                                    if(TransactionSubtype.EXCHANGE.getCode() != optionId.intValue()) {
                                        fire(new RefundTransactionFinishedEvent());
                                    } else {
                                        optionId = new Integer(TransactionSubtype.MANUAL_EXCHANGE.getCode());
                                    }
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
                            }));
                        }
                    } catch(final BcAuthorizationRequiredException ex) {
                        // Looks for a "returnTransactionIfNotFound" authorization request; when
                        // present, a not-found message precedes the supervisor prompt.
                        boolean returnNotFound = false;

                        Iterator iterator = ex.getAuthorizationsRepresentation().getAuthorizationRequests().iterator();

                        while(iterator.hasNext()) {
                            AuthorizationRequestData authReq = (AuthorizationRequestData)iterator.next();
                            if("returnTransactionIfNotFound".equals(authReq.getOperation())) {
                                returnNotFound = true;
                                break;
                            }
                        }

                        if(returnNotFound) {
                            Exception messageException = new Exception(Messages.get("error.return.notFound"));
                            fire(new ErrorOccurredEvent(messageException, null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    askForSupervisorAuth(ex);
                                }
                            }));
                        } else {
                            askForSupervisorAuth(ex);
                        }
                    } catch(BcBusinessException be) {
                        // These four codes end the refund flow: input is reset and closing the
                        // error popup fires RefundTransactionFinishedEvent.
                        if(10254 == be.getCode()
                            || 10253 == be.getCode()
                            || 10147 == be.getCode()
                            || 10021 == be.getCode()) {
                            resetValues();
                            fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    fire(new RefundTransactionFinishedEvent());
                                }
                            }));
                        } else if (10145 == be.getCode()
                            || 10380 == be.getCode()
                            || 10146 == be.getCode()
                            || 10147 == be.getCode()
                            || 10144 == be.getCode()) {

                            // Codes 10145 and 10380 drop the saved date, 10146 the number and
                            // 10144 the terminal, so the retry after the error popup runs without
                            // that field.
                            if(10145 == be.getCode()
                                || 10380 == be.getCode()) {
                                savedAdditionalData.remove("originalTrxDate");
                            }
                            if(10146 == be.getCode()) {
                                savedAdditionalData.remove("originalTrxNumber");
                            }
                            if(10147 == be.getCode()) {
                                savedAdditionalData.remove("originalTrxStore");
                            }
                            if(10144 == be.getCode()) {
                                savedAdditionalData.remove("originalTrxTerminal");
                            }

                            fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    beginTransactionIfReturn(savedAdditionalData);
                                }
                            }));
                        } else {
                            // Unlisted business codes also end the refund flow, and here they are
                            // not rethrown.
                            resetValues();
                            fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                                @Override
                                public void execute() {
                                    fire(new RefundTransactionFinishedEvent());
                                }
                            }));
                        }
                    }
                }
            };
            push(task);
        }
    }

    /**
     * Asks a supervisor to approve a return start. Approval stores the supervisor data and reruns
     * beginTransactionIfReturn with the saved data; declining resets input and ends the refund
     * flow.
     */
    protected void askForSupervisorAuth(final BcAuthorizationRequiredException exception) {
        fire(new AuthorizationRequestEvent(exception.getAuthorizationsRepresentation(), new AuthorizationCallback() {
            @Override
            public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                beginTransactionIfReturn(savedAdditionalData);
            }

            @Override
            public void onCancel() {
                resetValues();
                fire(new RefundTransactionFinishedEvent());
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
        }));
    }

    /**
     * Adds a batch of lines, such as items chosen from an original ticket, in one task, then
     * reapplies the original transaction's discounts. Any failure other than an authorization
     * demand shows an error whose closing either reopens the refund selection or cancels the
     * transaction.
     */
    @Override
    public void addItemList(final List items) {
        Task task = new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    List itemsData = new ArrayList();

                    for(Iterator it = items.iterator(); it.hasNext();) {
                        ItemTicketData itemTicketData = (ItemTicketData)it.next();
                        // Each line becomes an array of code, quantity and a fresh data map
                        // holding the original price, magnitude, discounts, sequence number,
                        // original line and quantity, unit, reason, seller and the model's
                        // exchange flag, entered with system entry method.
                        Map additionalData = new HashMap();
                        additionalData.put("itemEntryMethod", EntryMethodData.SYS);
                        additionalData.put("itemPrice", itemTicketData.getActualUnitPrice());
                        additionalData.put("itemMagnitude", itemTicketData.getMagnitude());
                        additionalData.put("itemDiscounts", itemTicketData.getDiscounts());
                        additionalData.put("sequenceNumber", itemTicketData.getSequenceNumber());
                        additionalData.put("originalTransactionItem", itemTicketData.getOriginalTransactionItem());
                        additionalData.put("originalQtyItem", itemTicketData.getOriginalQty());
                        additionalData.put("itemMeasureUnitCode", itemTicketData.getUnitOfMeasureCode());
                        additionalData.put("returnReasonCode", itemTicketData.getReasonCode());
                        additionalData.put("itemExchange", new Boolean(itemExchange));
                        additionalData.put("itemSeller", itemTicketData.getAssociateID());

                        Object[] item = new Object[] {itemTicketData.getCode(), itemTicketData.getQty(), additionalData};
                        itemsData.add(item);
                    }

                    List originalItems = getTerminalRepresentation().getSessionData().getTicket().getOriginalItems();
                    List discountsTrx = getTerminalRepresentation().getSessionData().getTicket().getOriginalDiscounts();

                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        // The original items and discounts are handed to the core so the batch
                        // call can check the lines against them.
                        bridgeCore.addAdditionalData("originalItems", originalItems);
                        bridgeCore.addAdditionalData("originalDiscountsTrx", discountsTrx);
                        ((SellingActivity)bridgeCore.getActivity()).addItemList(itemsData, null);
                        resetValues();
                        fire(new ItemAddedEvent());

                        // If the ticket now holds exactly as many lines as were just added, it was
                        // empty before, so the header is printed first; for example adding 3 lines
                        // to an empty ticket gives 3 == 3.
                        if (getTerminalRepresentation().getSessionData().getTicket().getItems().size() == itemsData.size()) {
                            printTransactionStarted();
                        }

                        printItemsList();
                        setResult(bridgeCore.getRepresentation());

                        if(discountsTrx != null) {
                            // Each original transaction discount is queued as its own task, so
                            // they run after this task finishes, with system entry method set in
                            // the core first.
                            for (Iterator discTrx = discountsTrx.iterator(); discTrx.hasNext();) {
                                DiscountData disc = (DiscountData) discTrx.next();
                                String discountValue = disc.getDiscount().toString();
                                String reasonCode = disc.getReasonCode();
                                bridgeCore.addAdditionalData("discountEntryMethod", EntryMethodData.SYS);
                                // type 2 discounts are given as a percentage
                                if (disc.getType() == 2) {
                                    discountValue = disc.getPercent().toString();
                                }
                                applyTransactionDiscount(new Integer(disc.getType()), discountValue, reasonCode);
                            }
                        }
                    }
                } catch(BcAuthorizationRequiredException e) {
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                        public void authorize(String name, String password, String operationToApprove, String authorizationEntryMethod) {
                            setAuthorizationValues(name, password, operationToApprove, authorizationEntryMethod);
                            // Approval reruns the whole batch with the same list.
                            addItemList(items);
                        }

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
                    }));
                } catch(final Exception e) {
                    resetValues();
                    fire(new ErrorOccurredEvent(e, null, new PopupCallback() {
                        @Override
                        public void execute() {
                            savedAdditionalData.clear();
                            // For these six business codes, closing the error reopens the refund
                            // item selection with the ticket's original items; any other failure
                            // leads to a confirmed cancellation.
                            if(e instanceof BcBusinessException &&
                                ((((BcBusinessException)e).getCode() == 10475)
                                    || (((BcBusinessException)e).getCode() == 10484)
                                    || (((BcBusinessException)e).getCode() == 10510)
                                    || (((BcBusinessException)e).getCode() == 10519)
                                    || (((BcBusinessException)e).getCode() == 10477)
                                    || (((BcBusinessException)e).getCode() == 10478))) {
                                fire(new ShowRefundItemsSelectionEvent(getTerminalRepresentation().getSessionData().getTicket().getOriginalItems()));
                            } else {
                                fire(new CancelTransactionConfirmedEvent());
                            }
                        }
                    }));
                }
            }
        }.whenQueued(new EventHandler(TaskQueuedEvent.class) {
            @Override
            public void handle(Event e) {
                TaskQueuedEvent event = (TaskQueuedEvent)e;
                // Batch additions are reported under the fixed label "refundItems".
                fire(new AddItemTaskStartedEvent("refundItems", event.getTaskId()));
            }
        }).whenFinished(new EventHandler(TaskFinishedEvent.class) {
            @Override
            public void handle(Event e) {
                TaskFinishedEvent event = (TaskFinishedEvent)e;
                fire(new AddItemTaskFinishedEvent(event.getTaskId(), (TerminalRepresentation)event.getTaskResult()));
            }
        });
        push(task);
    }

    /**
     * Attaches an intended-usage code to a ticket line and sends the updated line with
     * IntendedUsageAddedEvent; outside a sale the task fails with the not-initialized error.
     */
    @Override
    public void addIntendedUsageToItem(final Integer sequenceNumber, final String intendedUsageCode) {
        Task task = new Task() {
            @Override
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    ((SellingActivity)bridgeCore.getActivity()).addIntededUsageToItem(sequenceNumber, intendedUsageCode);
                    resetValues();

                    TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
                    ItemTicketData item = ticket.getItemBySequenceNumber(sequenceNumber);

                    fire(new IntendedUsageAddedEvent(item));
                } else {
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        };
        push(task);
    }

    /**
     * Asks the current activity to open the cash drawer, in a sale or at transaction selection.
     * The drawer event and slip follow only when the terminal reports opening as allowed; a null
     * flag counts as not allowed. With any other activity nothing happens.
     */
    @Override
    public void openCashdrawer() {
        Task task = new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    if(bridgeCore.getActivity() instanceof SellingActivity) {
                        ((SellingActivity)bridgeCore.getActivity()).cashDrawerOpen();
                        if(Boolean.TRUE.equals(getTerminalRepresentation().isCashDrawerOpenAllowed())) {
                            fire(new OpenCashdrawerEvent());
                            printOpenCashdrawer();
                        }
                    } else if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                        ((SelectTransactionActivity)bridgeCore.getActivity()).cashDrawerOpen();
                        if(Boolean.TRUE.equals(getTerminalRepresentation().isCashDrawerOpenAllowed())) {
                            fire(new OpenCashdrawerEvent());
                            printOpenCashdrawer();
                        }
                    }
                } catch (BcAuthorizationRequiredException e) {
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                        @Override
                        public void authorize(String name, String password, String operationsToApprove,
                                              String authorizationEntryMethod) {
                            setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                            openCashdrawer();
                        }

                        @Override
                        public void onCancel() { }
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
                    }));
                }
            }
        };

        push(task);
    }

    /**
     * Prints the drawer-open slip only when session data and a last transaction number exist,
     * since that number is printed as the transaction id.
     */
    protected void printOpenCashdrawer() {
        if(getTerminalRepresentation().getSessionData() != null &&
                getTerminalRepresentation().getSessionData().getLastTransactionNumber() != null) {
            Date date = new Date();

            fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/cashdrawer/cashdrawerOpen.vcl", 5)
                    .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                    .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                    .putParameter("store", getTerminalRepresentation().getStoreCode())
                    .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                    .putParameter("terminal", getTerminalRepresentation().getTerminalCode())
                    .putParameter("transactionId", getTerminalRepresentation().getSessionData().getLastTransactionNumber()))
            );
        }
    }

	/**
	 * Searches items by code or text and four optional hierarchy levels and fires the page found.
	 * Unlike findRelatedItems, an empty page still fires the success event. A queued audit entry
	 * records the search criteria.
	 */
	public void findItems(final String itemCode, final boolean exactMatching,
			final String description,
			final MerchandiseHierarchyLevelData department,
			final MerchandiseHierarchyLevelData line,
			final MerchandiseHierarchyLevelData group,
			final MerchandiseHierarchyLevelData family, final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {

			public void execute(long targetProcessTaskId) {

				try {

					// The store code is cached after the first search.
					if (null == storeCode) {
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						storeCode = terminalRepresentation.getStoreCode();
					}

					// Missing levels are sent as empty descriptions.
					String merchandiseHierarchyLevelDataDepartamentDesc = (department == null) ? ""
							: department.getDescription();
					String merchandiseHierarchyLevelDataLineDesc = (line == null) ? ""
							: line.getDescription();
					String merchandiseHierarchyLevelDataGroupDesc = (group == null) ? ""
							: group.getDescription();
					String merchandiseHierarchyLevelDataFamilyDesc = (family == null) ? ""
							: family.getDescription();

					FindItemsService findItemsService = (FindItemsService) bridgeCore
							.getService(FindItemsService.class);
					bridgeCore.addAdditionalData("terminalCode",
							getTerminalRepresentation().getTerminalCode());
					FindItemsRepresentation findItemsRepresentation = findItemsService
							.findItems(itemCode, new Boolean(exactMatching),
									description,
									merchandiseHierarchyLevelDataDepartamentDesc,
									merchandiseHierarchyLevelDataLineDesc,
									merchandiseHierarchyLevelDataGroupDesc,
									merchandiseHierarchyLevelDataFamilyDesc,
									new Integer(pageNumber), new Integer(
											itemsPerPage), storeCode);

					fire(new FindItemsSuccessfulEvent(findItemsRepresentation));
					fireLater(new ElectronicAuditEvent("INFO", "SEARCH ITEMS",
						"Code:" + itemCode + ", exactMatching:" + exactMatching + ",description:" + description + ",hierarchyDesc1:" + merchandiseHierarchyLevelDataDepartamentDesc +
						",hierarchyDesc2:" + merchandiseHierarchyLevelDataLineDesc + ",hierarchyDesc3:" + merchandiseHierarchyLevelDataGroupDesc + ",hierarchyDesc4:" + merchandiseHierarchyLevelDataFamilyDesc +
						",storeCode:" + storeCode));

				} catch (BcAuthorizationRequiredException bcare) {

					fire(new AuthorizationRequestEvent(bcare
							.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String authorizationName,
										String authorizationPassword,
										String operationsToApprove,
										String authorizationEntryMethod) {
									setAuthorizationValues(authorizationName,
											authorizationPassword,
											operationsToApprove,
											authorizationEntryMethod);
									// Approval reruns the search with identical criteria.
									findItems(itemCode, exactMatching,
											description, department, line,
											group, family, pageNumber,
											itemsPerPage);
								}

								public void onCancel() {
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ReleaseScannerEvent());
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ClaimScannerEvent());
								}
							}));
				}
			}
		});
	}

	/**
	 * Looks up the warranties offered for an item; the position is passed through so the view can
	 * tie the result to the line it came from.
	 */
	public void findWarrantiesItem(final String pPluCode,
			final Integer pPosition) {

		push(new Task() {
			public void execute(long taskId) {
				try {
					if (null == storeCode) {
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						storeCode = terminalRepresentation.getStoreCode();
					}

					FindItemsService findItemsService = (FindItemsService) bridgeCore
							.getService(FindItemsService.class);
					bridgeCore.addAdditionalData("terminalCode",
							getTerminalRepresentation().getTerminalCode());

					WarrantyRepresentation warrantyRepresentation = findItemsService
							.findWarranties(pPluCode, getTerminalRepresentation().getStoreCode());
					// No warranties fires the empty-result event with the WARRANTIES association
					// type.
					if (warrantyRepresentation.getWarrantiesData().size() == 0){
						fire(new FindItemsVoidSuccessfulEvent(ItemAssociationType.WARRANTIES));
					}else{
						fire(new FindWarrantiesItemSuccessfulEvent(
								warrantyRepresentation, pPluCode, pPosition));
					}

				} catch (BcAuthorizationRequiredException bcare) {

					fire(new AuthorizationRequestEvent(bcare
							.getAuthorizationsRepresentation(),
							new AuthorizationCallback() {
								public void authorize(String authorizationName,
										String authorizationPassword,
										String operationsToApprove,
										String authorizationEntryMethod) {
									setAuthorizationValues(authorizationName,
											authorizationPassword,
											operationsToApprove,
											authorizationEntryMethod);
									findWarrantiesItem(pPluCode, pPosition);
								}

								public void onCancel() {
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ReleaseScannerEvent());
								}
							}, new PopupCallback() {
								public void execute() {
									fire(new ClaimScannerEvent());
								}
							}));
				}
			}
		});
	}

	/**
	 * Stores a policy number and serial number on the ticket line with the given sequence number,
	 * then fires PaymentSelectedEvent with the current option field. Any exception resets input
	 * and is shown as an error; outside a sale nothing happens.
	 */
	public void addWarrantyData(final String policyNumber,
			final String serialNumber, final Integer sequenceNumber) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				try {
					if (bridgeCore.getActivity() instanceof SellingActivity) {
						((SellingActivity) bridgeCore.getActivity()).addWarrantyDataItem(sequenceNumber, policyNumber, serialNumber);
						fire(new PaymentSelectedEvent(optionId));
					}
				} catch (Exception e) {
					resetValues();
					fire(new ErrorOccurredEvent(e));
				}

			}
		});
	}
	
	/**
	 * Loads the first page of cancellation reasons (page 0) for the cancel dialog.
	 */
	public void findReasonSaleCancel(final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findCancelReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleCancelSuccesfulEvent(reasonsRepresentation));

			}
		});

	}

	/**
	 * Loads the requested page of cancellation reasons when the dialog pages.
	 */
	public void findReasonSaleCancelPageChanged(final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findCancelReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleCancelPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	/**
	 * Loads the first page of item-discount reasons and forwards the pending sequence number, type
	 * and value so the dialog can apply the discount once a reason is picked.
	 */
	public void findReasonSaleItemDiscount(final int itemsPerPage,
			final Integer sequence, final Integer type, final String value) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleItemDiscountReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleItemDiscountSuccesfulEvent(
						reasonsRepresentation, sequence, type, value));

			}
		});

	}

	/**
	 * Pages through item-discount reasons.
	 */
	public void findReasonSaleItemDiscountPageChanged(final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleItemDiscountReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleItemDiscountPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	/**
	 * Loads the first page of transaction-discount reasons and forwards the pending type and
	 * value.
	 */
	public void findReasonSaleTransactionDiscount(final int itemsPerPage,
			final Integer type, final String value) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleTransactionDiscountReasons(new Integer(
								itemsPerPage), new Integer(0));

				fire(new FindReasonSaleTransactionDiscountSuccesfulEvent(
						reasonsRepresentation, type, value));

			}
		});

	}

	/**
	 * Pages through transaction-discount reasons.
	 */
	public void findReasonSaleTransactionDiscountPageChanged(
			final int pageNumber, final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findSaleTransactionDiscountReasons(new Integer(
								itemsPerPage), new Integer(pageNumber));

				fire(new FindReasonSaleTransactionDiscountPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	/**
	 * Loads the first page of return reasons and forwards every argument of the pending return
	 * line, so that choosing a reason can complete it through addReturnItem.
	 */
	public void findReasonSaleReturn(final int itemsPerPage, final String code,
			final String departmentCode, final String itemPrice,
			final String quantity, final EntryMethodData entryMethod,
			final Map extraParameters, final Boolean needsStockReservation,
			final String stockReservationStoreCode, final String stockReservationLocationCode, final Boolean stockReservationNeedsConfirmation) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleReturnSuccesfulEvent(
						reasonsRepresentation, code, departmentCode,
						itemPrice, quantity, entryMethod, extraParameters,
						needsStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationNeedsConfirmation));

			}
		});

	}

	/**
	 * Pages through return reasons.
	 */
	public void findReasonSaleReturnPageChanged(final int pageNumber,
			final int itemsPerPage) {
		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleReturnPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	/**
	 * Loads the first page of return reasons for an existing ticket line, which is passed back
	 * with the result.
	 */
	public void findReasonSaleTransactionReturn(final int itemsPerPage,
			final ItemTicketData item) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(0));

				fire(new FindReasonSaleTransactionReturnSuccesfulEvent(
						reasonsRepresentation, item));

			}
		});

	}

	/**
	 * Pages through return reasons for ticket lines.
	 */
	public void findReasonSaleTransactionReturnPageChanged(
			final int pageNumber, final int itemsPerPage) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {

				FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
						.getService(FindReasonsService.class);
				ReasonsRepresentation reasonsRepresentation = findReasonsService
						.findReturnReasons(new Integer(itemsPerPage),
								new Integer(pageNumber));

				fire(new FindReasonSaleTransactionReturnPageChangedSuccesfulEvent(
						reasonsRepresentation));

			}
		});

	}

	/**
	 * Validates a chosen return reason with the service; success and failure each fire their own
	 * event with the reason and line, and a failure is also rethrown to the task manager.
	 */
	public void validateReasonSaleReturnForItem(final ItemTicketData item,
			final String reason, final String reasondDescription) {

		push(new Task() {
			public void execute(long targetProcessTaskId) {
				try {
					FindReasonsService findReasonsService = (FindReasonsService) bridgeCore
							.getService(FindReasonsService.class);
					findReasonsService.validateReturnReason(reason,
							reasondDescription);
					fire(new FindReasonSaleTransactionReturnValidationSuccesfulEvent(
							reason, item));
				} catch (BcException e) {
					fire(new FindReasonSaleTransactionReturnValidationNotSuccesfulEvent(
							reason, item));
					throw e;
				}

			}
		});

	}
	
	/**
	 * {@inheritDoc}
	 */
	public void getHierarchyGroupData(Integer level, String parentDescription) {
		// Runs on the caller's thread, not in a task, and fills the combo for the given hierarchy
		// level below the parent description.
		FindItemsService findItemsService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
		FindItemsRepresentation findItemsRepresentation = findItemsService.getHierarchyGroupData(level, parentDescription);
		fire(new LoadHierarchyComboEvent(findItemsRepresentation.getHierarchyGroupData(), 
				findItemsRepresentation.getCurrentLevel()));
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public void getHierarchyLevelData() {
		// Runs on the caller's thread and loads the hierarchy level labels.
		FindItemsService findItemsService = (FindItemsService) bridgeCore.getService(FindItemsService.class);
		FindItemsRepresentation findItemsRepresentation = findItemsService.getHierarchyLevelData();
		fire(new LoadHierarchyLabelsEvent(findItemsRepresentation.getHierarchyLevelData()));
	}

	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * @param customerData the customer data
	 */	
	public void linkCustomer(final CustomerData customerData) {
		// Queues the customer link so it runs in the task order with the other sale operations.
		push(new Task() {
			public void execute(long id) {
				executeLinkCustomer(customerData);
			}
		});
	}
 
	/**
	 * Calls the business application service to link the customer to current transaction, then fires an {@link CustomerLinkedEvent}.
	 * 	  	 
	 * @param customerData the customer data
	 * @see SellingActivity#linkCustomerWithTaxData
	 */
	public void executeLinkCustomer(CustomerData customerData) {
		// Starts a transaction if needed and links the customer through the selling activity. The
		// data is flattened into the arguments the activity expects, then the event, external
		// display and printer follow. Only an authorization demand is handled here; other
		// exceptions propagate to the caller or task.
		try {
			startTransactionIfNotStarted();
			if (bridgeCore.getActivity() instanceof SellingActivity) {
				SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
				String identification = null;
				Integer identificationType = null;
				List<PartyIdentificationData> identifications = customerData.getIdentifications();
				// Only the first identification is sent; with none, the identifier and its type go
				// as null.
				if (identifications.size() > 0) {
					PartyIdentificationData pid = identifications.get(0);
					identification = pid.getIdentifier();
					identificationType = pid.getTypeId();
				}
	
				Integer addresId = null;
				if (null != customerData.getAddress()) {
					addresId = customerData.getAddress().getId();
				}
				Integer telephoneId = null;
				if (null != customerData.getTelephone()) {
					telephoneId = customerData.getTelephone().getId();
				}
	
				// Each tax registration is sent as a triple of tax id, registration number and tax
				// type code.
				List<TaxRegistrationData> taxes = customerData.getTaxes();
				List<Object[]> taxesData = new ArrayList<Object[]>();
				for (Iterator iterator = taxes.iterator(); iterator.hasNext();) {
					TaxRegistrationData taxRegistrationData = (TaxRegistrationData) iterator.next();
					taxesData.add(new Object [] {taxRegistrationData.getTaxId(), taxRegistrationData.getRegistrationNumber(),
							taxRegistrationData.getTaxTypeCode()});
				}
				
				sact.linkCustomerWithTaxData(customerData.getCustomerId(), identification, identificationType,
						addresId, telephoneId, taxesData);
				
				TicketData ticket = this.getTerminalRepresentation().getSessionData().getTicket();
				CustomerLinkedEvent event = new CustomerLinkedEvent(ticket);
				fire(event);

				TransactionSubtype transSubtype = TransactionSubtype.get(ticket.getTransactionType());
				// The display shows the ticket's subtype description over the customer's
				// identification.
				this.showSelectionExtDisplay(transSubtype.getDescription(), identification);

				List items = ticket.getItems();
				// Linking to an empty ticket prints the header now; addItem then skips the header
				// for a ticket that has a customer.
				if ((items == null) || (items.isEmpty())){
					this.printTransactionStarted();
				}
				
				// When the terminal has the auto-cancel flag set, the header and whole item list
				// are printed and the customer-linked event is fired a second time.
				if ((this.getTerminalRepresentation().getAutoCancelTrx() != null) && (this.getTerminalRepresentation().getAutoCancelTrx()) ) {
					this.printTransactionStarted();
					this.printItemsList();
					fire(event);
				}				
			}
		} catch (BcAuthorizationRequiredException e) {
			fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), 
				new AuthorizationCallback() {
					public void authorize(String login, String password, String operationsToApproveDescription, String entryMethod) {
						setAuthorizationValues(login, password, operationsToApproveDescription, entryMethod);
						linkCustomer(customerData);	
					}
					
					public void onCancel() {						
					}
				}, 
				new PopupCallback() {
					public void execute() {
						//release scanner
						fire(new ReleaseScannerEvent());						
					}
				},
				new PopupCallback() {
					public void execute() {
						//claim scanner
						fire(new ClaimScannerEvent());						
					}
				}		
			)); 
		}				
	}	

	/**
	 * This method show the selection on the external display
	 */
	protected void showSelectionExtDisplay(String transactionTypeDescription, String symbolCurrent) {
		// Sends two lines to the customer-facing display: the first argument above the second.
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();	
		command.addLineMessage(transactionTypeDescription);
		command.addLineMessage(symbolCurrent);
		sedme.setCommand(command);
		fire(sedme);
	}

	/**
	 * This method show the selection on the external display
	 */
	protected void showSelectionExtDisplay(String message) {
		// Splits the message on "/N/" into two display lines. For example "WELCOME/N/OPEN" shows
		// "WELCOME" over "OPEN", a message without the marker gets a blank second line, and an
		// empty message shows two blank lines. Parts after the second are not shown.
		ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
		ExternalDisplayCommand command = new ExternalDisplayCommand();	
		if (message.length() > 0){
			String[] asMessages = message.split("/N/");
			if (asMessages.length > 1) {
				command.addLineMessage(asMessages[0]);
				command.addLineMessage(asMessages[1]);		
			} else {
				command.addLineMessage(message);
				command.addLineMessage(" ");
			}	
		} else {
			command.addLineMessage(" ");
			command.addLineMessage(" ");
		}
		sedme.setCommand(command);
		fire(sedme);
	}
	
	/**
	 * This method left formats the message
	 */
	protected String getLeftMessage(String message, int maxLength){
		// Pads the text with trailing spaces up to maxLength and never cuts it; for example ("2",
		// 5) gives "2    " and a longer text is returned whole.
		StringBuffer result = new StringBuffer();
		result.append(message);
		for (int i = message.length(); i < maxLength; i++) {
			result.append(" ");
		}
		return result.toString();
	}
	
	/**
	 * This method right formats the message
	 */
	protected String getRightMessage(String message, int maxLength){
		// Pads with leading spaces so the text ends at maxLength; for example ("150.00", 12) gives
		// six spaces then "150.00". A longer text is not cut.
		StringBuffer result = new StringBuffer();
		for (int i = message.length(); i < maxLength; i++) {
			result.append(" ");
		}
		result.append(message);
		return result.toString();
	}	
	
	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 */
	public void finishTransaction() {
		// Closes the sale and prints its ending. It needs session data, a ticket and a running
		// SellingActivity; otherwise the task does nothing.
		push(new Task() {
			public void execute(long id) {
				if (getTerminalRepresentation().getSessionData() != null) {
					TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
					if (ticket != null && bridgeCore.getActivity() instanceof SellingActivity) {
						SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
						// The activity returns the closed ticket, which replaces the session copy
						// for printing and the events.
						ticket = sact.finishTransaction();
		
						// Drops the stored original transaction number so it cannot carry over to
						// the next sale.
						bridgeCore.remove("MGT_ORIGINAL_TRX_NUMBER");
		
						// Totals are printed before the ticket body or ending, giving the printout
						// its order.
						printTotal(ticket);
						printTransaction(ticket);
		
						fire(new TransactionFinishedEvent(ticket));
						// Orders also trigger generation of payment vouchers.
						if (ticket.isOrder()) {
							fire(new GeneratePaymentsVouchersEvent(ticket));
						}
					}
				}
			}
		});
	}

	/**
	 * Sends commands to the printer with the ticket information.
	 * @param ticket the ticket to print
	 * @see	VCLPOSPrinterCommand
	 */
	protected void printTransaction(final TicketData ticket) {
		// Prints the end of a finished ticket. Print mode 2 and orders get the whole ticket in one
		// template; otherwise, when line printing is enabled, only the ending with change, barcode
		// and customer. The operation label depends on the bill type, and "TK" uses the exchange
		// label for both exchange subtypes and the budget label for anything else.
		Date today = new Date();
		String operation = null;
		if (("TK").equals(ticket.getBillType())) {
			if ((TransactionSubtype.EXCHANGE.getCode() == ticket.getTransactionType().intValue()) ||
					TransactionSubtype.MANUAL_EXCHANGE.getCode() == ticket.getTransactionType().intValue() ) {
				operation = Messages.get("label.transaction.billType.exchange");
			} else {	
				operation = Messages.get("label.transaction.billType.budget");
			}
		} else if (("TF A").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketA");
		} else if (("TF B").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.ticketB");
		} else if (("NC A").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnA");
		} else if (("NC B").equals(ticket.getBillType())) {
			operation = Messages.get("label.transaction.billType.returnB");
		}
		
		//ticketData contains customer information if set 
		CustomerData customer = ticket.getCustomer();
		boolean customerLinked = (customer != null);
		
		DecimalNumber surcharge = ticket.getPaymentsSurchargeTotal();
		// A surcharge counts only when it is strictly above zero.
		boolean hasSurcharge = ((surcharge != null) && (surcharge.compareTo(DecimalNumber.ZERO) == 1));
		
		
		DecimalNumber tenderSurchargeAmount = DecimalNumber.ZERO;
		{
			List<PaymentData> payments = ticket.getPayments();
			for (Iterator<PaymentData> it = payments.listIterator(); it.hasNext();) {
				PaymentData payment = it.next();
				
				//Add all tender surcharges of individual payments to make one big surcharge.
				if (payment.get("surchargeTerminalTenderItemSeqNumber") != null) {
					// A payment carrying "surchargeTerminalTenderItemSeqNumber" points to the
					// ticket line that holds its tender surcharge; those lines' extended prices
					// are summed. For example two payments pointing to lines of 5.00 and 3.50 give
					// 8.50.
					tenderSurchargeAmount = tenderSurchargeAmount.add(ticket.getItemBySequenceNumber((Integer)payment.get("surchargeTerminalTenderItemSeqNumber"))
							.getExtendedPrice());
				}
			}
			
		}
		
		// The tender surcharge is printed only when the sum is strictly positive.
		boolean hasTenderSurcharge = (tenderSurchargeAmount != null && tenderSurchargeAmount.compareTo(DecimalNumber.ZERO) == 1);
		
		// Orders get the full ticket even though isPrintingEnabled is false for them.
		if ((getTerminalRepresentation().getPrintMode().intValue() == 2) || 
				ticket.isOrder()){
			//print mode 2 and orders print the whole ticket, get the samples on commands/vcl/templates  
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/ticket.vcl", 5)
				.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
				.putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(today))
				.putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(today))
				.putParameter("store", getTerminalRepresentation().getStoreCode())
				.putParameter("operator", ticket.getUserName())
				.putParameter("terminal", ticket.getTerminalCode())
				.putParameter("transactionId", ticket.getTransactionNumber())
				.putParameter("operation", operation)
				.putParameter("items", ticket.getItems())
				.putParameter("total", ticket.getTotal())				
				.putParameter("discountsTotal", ticket.getDiscountsItemsTotal().add(ticket.getDiscountsTransactionTotal()))
				.putParameter("promoDiscountsTotal", ticket.getDiscountsPromoTotal())
				.putParameter("hasSurcharge", hasSurcharge)
				.putParameter("surcharge", surcharge)
				.putParameter("payments", ticket.getPayments())
				.putParameter("change", ticket.getChange())
				.putParameter("barcodeData", ticket.getBarcode())
				.putParameter("customer", customer)
				.putParameter("customerLinked", customerLinked)
				.putParameter("hasTenderSurcharge", hasTenderSurcharge)
				.putParameter("tenderSurcharge", tenderSurchargeAmount)
				.putParameter("iibbPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIibbPerceptions().newScale(2).negate():ticket.getIibbPerceptions().newScale(2))
				.putParameter("ivaPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIvaPerceptions().newScale(2).negate():ticket.getIvaPerceptions().newScale(2))));
		} else if (isPrintingEnabled(ticket)) {
			//print only the ticket ending: change, barcode and customer data
			fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/ticketEnding.vcl", 5)
				.putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
				.putParameter("change", ticket.getChange())
				.putParameter("barcodeData", ticket.getBarcode())
				.putParameter("customer", customer)
				.putParameter("customerLinked", customerLinked)));
		}		
	}
	
	/**
	 * Sends commands to the printer with the ticket information.
	 * @param ticket the ticket to print
	 * @see	VCLPOSPrinterCommand
	 */
	protected void printTotal(final TicketData ticket) {
		// Prints discount totals, perceptions, the total with its IVA and the payments header, but
		// only with line printing enabled and before any payment is registered on the ticket.
		if (isPrintingEnabled(ticket)) {
			//print total

			List<PaymentData> payments = ticket.getPayments();
			
			//the totals are only printed here while no payment has been registered
			if (payments.isEmpty()) {
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/totalDiscounts.vcl",	5)
					.putParameter("discountsTotal", ticket.getDiscountsItemsTotal().add(ticket.getDiscountsTransactionTotal()))
					.putParameter("promoDiscountsTotal", ticket.getDiscountsPromoTotal())));
				
				// Perceptions are scaled to two decimals and negated when the subtotal is
				// negative, so a return prints them as negative amounts; for example 3.45 prints
				// as -3.45.
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/perceptions.vcl",	5)
						.putParameter("iibbPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIibbPerceptions().newScale(2).negate():ticket.getIibbPerceptions().newScale(2))
						.putParameter("ivaPerceptions", (ticket.getSubtotal().less(DecimalNumber.ZERO))?ticket.getIvaPerceptions().newScale(2).negate():ticket.getIvaPerceptions().newScale(2))));
				
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/total.vcl",	5)
					.putParameter("total", ticket.getTotal()).putParameter("ivaTotal", ticket.getIvaTotal())));
				fire(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/sales/paymentsListHeader.vcl",	5)));
			} 
		}
	}
	
	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * @param code the stock code
	 * @param branch the branch id
	 * @param local the local id
	 * @param revenueCenter the revenue center id
	 * @param itemInventoryState the inventory state
	 * @param pageNumber the page number
	 * @param itemsPerPage the items number to retrieve
	 * @param generalStock true if it get the general stock, otherwise false
	 */
	public void consultStock(final String code, final String branch, final String local, 
							final String revenueCenter, final String itemInventoryState, final Integer pageNumber, 
							final Integer itemsPerPage, final Boolean generalStock) {
		// Queries stock for an item code in the terminal's store with an empty location argument,
		// the given page and size, and the general-stock flag, then fires the result.
		push(new Task() {
			public void execute(long id) {
				StockService stockService = (StockService) bridgeCore.getService(StockService.class);
				StockRepresentation stockRepresentation = stockService.getStockItem(code, getTerminalRepresentation().getStoreCode(),
						"", pageNumber, itemsPerPage, generalStock);
				fire(new StockSuccessfulEvent(stockRepresentation));
			}
		});			
	}
	
	/**
	 * {@inheritDoc}
	 */	
	public boolean validateStockReservationParameters(String localCode) {
		// Runs on the caller's thread; a core error is shown through an error event and rethrown,
		// so the method returns only on success.
		boolean validParameters = false;
		try {
			StockService stockService = (StockService) bridgeCore.getService(StockService.class);
			validParameters = stockService.validateStockReservationParameters(localCode);
		} catch (BcException be) {
			fire(new ErrorOccurredEvent(be, null, null));
			throw be;
		}
		return validParameters;
	}

	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * Call to business service is made in bridgeCore.getActivity().giftTicket(giftTicket)
	 * @param giftTicket true if gift ticket or false otherwise
	 * @see SellingActivity#giftTicket(Boolean giftTicket)
	 */
	public void giftTicket(final Boolean giftTicket) {
		// Marks or unmarks the whole ticket as a gift ticket. Outside a sale, the finished event
		// is fired first so the view can close its dialog, and then the task fails with the
		// not-initialized error.
		push(new Task() {
			public void execute(long id) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
						sact.giftTicket(giftTicket);
						
						fire(new GiftTicketFinishedEvent(getTerminalRepresentation()));

					} catch (BcAuthorizationRequiredException e) {
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), 
							new AuthorizationCallback() {
								public void authorize(String login, String password, String operationsToApproveDescription, String entryMethod) {
									setAuthorizationValues(login, password, operationsToApproveDescription, entryMethod);
									giftTicket(giftTicket);	
								}
								
								public void onCancel() {
								}
							}, 
							new PopupCallback() {
								public void execute() {
									//release scanner
									fire(new ReleaseScannerEvent());						
								}
							},
							new PopupCallback() {
								public void execute() {
									//claim scanner
									fire(new ClaimScannerEvent());						
								}
							}		
						)); 
					} catch (BcException be) {
						// Business errors other than an authorization demand are shown and
						// rethrown.
						fire(new ErrorOccurredEvent(be, null, null));
						throw be;
					}							
				} else {
					fire(new GiftTicketFinishedEvent(getTerminalRepresentation()));
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});			
	}

	/**
	 * Delegates the execution of this operation to a {@link Task} asynchronously.
	 * Call to business service is made in bridgeCore.getActivity().giftItem(sequenceNumber, itemBarcode, gifted)
	 * @param sequenceNumber the sequence number
	 * @param itemBarcode the item barcode
	 * @param gifted true if is gifted or false otherwise
	 * @see SellingActivity#giftItem(Integer sequenceNumber, String itemBarcode, Boolean gift)
	 */
	public void giftItem(final Integer sequenceNumber, final String itemBarcode, final Boolean gifted) {
		// Marks one ticket line, identified by sequence number and barcode, as gifted or not;
		// outside a sale the task fails with the not-initialized error.
		push(new Task() {
			public void execute(long id) {
				if (bridgeCore.getActivity() instanceof SellingActivity) {
					try {
						SellingActivity sact = (SellingActivity) bridgeCore.getActivity();
						sact.giftItem(sequenceNumber, itemBarcode, gifted);
						
						fire(new GiftItemTicketFinishedEvent(getTerminalRepresentation()));

					} catch (BcAuthorizationRequiredException e) {
						fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), 
							new AuthorizationCallback() {
								public void authorize(String login, String password, String operationsToApproveDescription, String entryMethod) {
									setAuthorizationValues(login, password, operationsToApproveDescription, entryMethod);
									giftItem(sequenceNumber, itemBarcode, gifted);	
								}
								
								public void onCancel() {
								}
							}, 
							new PopupCallback() {
								public void execute() {
									//release scanner
									fire(new ReleaseScannerEvent());						
								}
							},
							new PopupCallback() {
								public void execute() {
									//claim scanner
									fire(new ClaimScannerEvent());						
								}
							}		
						)); 
					} catch (BcException be) {
						fire(new ErrorOccurredEvent(be, null, null));
						throw be;
					}							
				} else {
					throw new ValidationException("error.sales.trxNotInitialized");
				}
			}
		});			
	}	

	/**
	 * Checks the cancellation text in the data; a null map is skipped.
	 */
	protected void convertForCancelTransaction(final Map additionalData) {
		if (null != additionalData) {
			convertToString(additionalData, "cancelReasonText");
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean validateShipmentCustomer() {
		
		// Returns true when the running ticket has a linked customer and throws otherwise, so it
		// never returns false.
		if (getTerminalRepresentation().getSessionData() != null &&
				getTerminalRepresentation().getSessionData().getTicket() != null &&
				getTerminalRepresentation().getSessionData().getTicket().getCustomer() != null ) {
			return true;
		}
		
		throw new ValidationException("error.shipment.customerRequired");
	}
	
	/**
	 * The exchange flag is copied into each added line as "itemExchange" and cleared after a
	 * successful addition or by resetValues.
	 */
	public boolean isItemExhange() {
		return itemExchange;
	}

	public void setItemExhange(boolean value) {
		itemExchange = value;
	}

	/**
	 * Registers a handler for the special-logoff event fired by logoff.
	 */
	public void whenSpecialLogoffSuccessful(EventHandler eventHandler) {
		addEventHandler(SpecialLogoffSuccessfulEvent.class, eventHandler);
	}

	/***************************************************************************************
	 * Event handlers
	 **************************************************************************************/
	@Override
	public void whenSuspendTransactionSuccessful(EventHandler whenSuspendTrxSuccessfulEvent) {
		// Each when... method registers a handler for one event class; in this variant the class
		// is resolved by name the first time and cached in its static field.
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

	/**
	 * Registration works even though no method in this file fires this event.
	 */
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
	 * Looks up a single item by exact code (page 0, one item per page) and, only if exactly one
	 * match comes back, fires ShowItemImageEvent with the common image URL and that item;
	 * otherwise no event is fired.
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
					if (null == storeCode)
					{
						TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
						storeCode = terminalRepresentation.getStoreCode();
					}
					FindItemsService findItemsService = (FindItemsService) bridgeCore.getService(class$com$synthesis$bridge$bcore$business$services$FindItemsService == null ? (class$com$synthesis$bridge$bcore$business$services$FindItemsService = class$("com.norvimex.bridge.bcore.business.services.FindItemsService")) : class$com$synthesis$bridge$bcore$business$services$FindItemsService);

					bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());
					FindItemsRepresentation findItemsRepresentation = findItemsService.
							findItems(code, Boolean.TRUE, null, null, null, null, null, new Integer(0), new Integer(1), storeCode);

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
	 * Runs on the caller's thread: reads the pump count and pump statuses, copies the count into
	 * the status result and fires ShowPumpsEvent with its flag false.
	 */
	public void findPumpsBg()
	{
		GasStationService gasStationService = (GasStationService) bridgeCore.getService(class$com$synthesis$bridge$bcore$business$services$GasStationService == null ? (class$com$synthesis$bridge$bcore$business$services$GasStationService = class$("com.norvimex.bridge.bcore.business.services.GasStationService")) : class$com$synthesis$bridge$bcore$business$services$GasStationService);
		GasStationRepresentation pumpsCount = gasStationService.getPumpsCount();

		GasStationRepresentation pumpsRepresentation = gasStationService.getPumpsStatus();
		pumpsRepresentation.setPumpsCount(pumpsCount.getPumpsCount());

		SalesModel.this.fire(new ShowPumpsEvent(pumpsRepresentation, false));
	}

	@Override
	public void findPumps(boolean runInTask)
	{
		// The flag passed to ShowPumpsEvent tells whether the query ran in a task: false when run
		// directly, true when queued.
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
			this.push(new Task()
			{
				@Override
				public void execute(long taskId)
				{                            
					GasStationService gasStationService = (GasStationService) bridgeCore.getService(class$com$synthesis$bridge$bcore$business$services$GasStationService == null ? (class$com$synthesis$bridge$bcore$business$services$GasStationService = class$("com.norvimex.bridge.bcore.business.services.GasStationService")) : class$com$synthesis$bridge$bcore$business$services$GasStationService);
					GasStationRepresentation pumpsCount = gasStationService.getPumpsCount();
					
					GasStationRepresentation pumpsRepresentation = gasStationService.getPumpsStatus();
					pumpsRepresentation.setPumpsCount(pumpsCount.getPumpsCount());
					
					SalesModel.this.fire(new ShowPumpsEvent(pumpsRepresentation, true));
				}
			});
		}
	}

	public void whenShowPumps(EventHandler eventHandler) 
	{
		addEventHandler(ShowPumpsEvent.class, eventHandler);
	}	

	/**
	 * Queues a lookup of one pump's dispatches by pump number and fires them for display.
	 */
	public void findDispatches(final String pumpNumber) 
	{
		Task findPumpDispatchesTask = new Task() 
		{
			public void execute(long taskId) 
			{
				GasStationService gasStationService = (GasStationService) bridgeCore.getService(GasStationService.class);

				GasStationRepresentation gasStationRepresentation = gasStationService.getPumpInfoWithPumpNumber(pumpNumber);
				SalesModel.this.fire(new ShowDispatchesEvent(gasStationRepresentation));
			}
		};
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
		addEventHandler(FindItemsSuccessfulEvent.class, eventHandler);
	}

	public void whenFindVoidItemsSuccessful(EventHandler eventHandler) 
	{
		addEventHandler(FindItemsVoidSuccessfulEvent.class, eventHandler);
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

	// events
	public void whenContingencyLoadInitialData(final EventHandler handler)
	{
		addEventHandler(ContingencyLoadInitialDataEvent.class, handler);
	}
	
	public void whenContingencyLoadInputError(final EventHandler handler)
	{
		addEventHandler(ContingencyLoadInputErrorEvent.class, handler);
	}
	
	public void whenTransactionPaymentSelected(final EventHandler handler)
	{
		addEventHandler(TransactionPaymentSelectedEvent.class, handler);
	}
	
	public void whenPaymentSelected(final EventHandler handler)
	{
		addEventHandler(TransactionPaymentSelectedEvent.class, handler);
	}
	
	public void whenReturnToSales(final EventHandler handler)
	{
		addEventHandler(ReturnToSalesEvent.class, handler);
	}

	public void whenElectronicAudit(final EventHandler handler)
	{
		addEventHandler(ElectronicAuditEvent.class, handler);
	}

	public void whenGiftTicketFinishedEvent(final EventHandler handler)
	{
		addEventHandler(GiftTicketFinishedEvent.class, handler);
	}

	public void whenGiftItemTicketFinishedEvent(final EventHandler handler)
	{
		addEventHandler(GiftItemTicketFinishedEvent.class, handler);
	}

	public void whenStockConfirmEvent(final EventHandler handler)
	{
		addEventHandler(StockConfirmEvent.class, handler);
	}

	public void whenAdditionalPolicyNumberDataRequest(final EventHandler handler)
	{
		addEventHandler(AdditionalPolicyNumberDataRequestEvent.class, handler);
	}

	public void whenShowExternalDisplayMessages(final EventHandler handler)
	{
		addEventHandler(ShowExternalDisplayMessagesEvent.class, handler);
	}
	
	public void whenGenerateCardPaymentVouchers(final EventHandler handler)
	{
		addEventHandler(GeneratePaymentsVouchersEvent.class, handler);
	}

	/**
	 * Fills the four original-transaction fields and starts the return or exchange with them,
	 * which lets the start recover the original sale by its number.
	 */
	public void fillAndBeginTransactionIfReturn(final String storeCode, final String terminalCode, final String transactionDate, final String transactionNumber)
	{
		Map map = new HashMap();
		map.put("originalTrxDate", transactionDate);
		map.put("originalTrxNumber", transactionNumber);
		map.put("originalTrxStore", storeCode);
		map.put("originalTrxTerminal", terminalCode);
		beginTransactionIfReturn(map);
	}

	/**
	 * Starts the return or exchange from a scanned string; its presence alone is enough for the
	 * start to recover the original sale.
	 */
	public void fillAndBeginTransactionIfReturn(final String scannerString)
	{
		Map map = new HashMap();
		map.put("originalScannerTrx", scannerString);
		beginTransactionIfReturn(map);
	}
	
	/**
	 * Removes the first ticket line equal to the given one directly from the session ticket's
	 * list, without any business call, and fires ItemAddedEvent so the view refreshes; if no line
	 * matches nothing happens.
	 */
	public void deleteItem(final ItemTicketData ticketItem)
	{
		List items = this.getTerminalRepresentation().getSessionData().getTicket().getItems();
		for (Iterator itor = items.iterator(); itor.hasNext(); )
		{
			ItemTicketData item = (ItemTicketData) itor.next();
			if (ticketItem.equals(item))
			{
				items.remove(item);
				this.fire(new ItemAddedEvent());
				// the list was changed under the iterator, so stop here
				return;
			}
		}
	}

    /**
     * Resolves a class by name for the class$ fields; a missing class becomes a NoClassDefFoundError.
     */
    private static Class class$(String className) {
        try {
            // Loads and initializes the named class with this class's loader.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
