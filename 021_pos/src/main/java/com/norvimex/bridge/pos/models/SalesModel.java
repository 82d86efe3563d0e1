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

public class SalesModel extends AbstractModel implements ISalesModel {

    /** ************* Members ************** */

    protected BridgeCore bridgeCore;


    /**
     * Quantity, magnitude and price of the item being entered.
     */
    protected DecimalNumber itemQty;
    protected DecimalNumber itemMagnitude;
    protected DecimalNumber itemPrice;

    protected boolean itemExchange = false;

    /**
     * Additional data and authorized operations are kept as raw collections; element types are not
     * checked here.
     */
    protected Map savedAdditionalData = new HashMap();
    protected List operationsAuthorized = new ArrayList();
    /**
     * Only set and read through its accessors in this class.
     */
    protected boolean screenSaverActive;
    protected Integer optionId;

    protected String storeCode;

    // Cached class lookups, filled lazily through class$(String)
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

        // A null option id is rejected before unboxing.
        if (optionId == null) {
            return false;
        }

        // An option id is valid when it matches the code of a sale, budget, manual exchange,
        // exchange or order subtype, or when isReturnTransaction accepts it.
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
     * Cancels with no cancelation code and no text.
     */
    public void cancelTransaction() {
        cancelTransaction(null);
    }

    public void cancelTransaction(final String cancelationCode) {
        cancelTransaction(cancelationCode, null);
    }

    /**
     * The cancel runs as a queued task, not on the caller's thread. Its outcome is reported
     * through events, and a missing selling activity is raised inside the task.
     */
    public void cancelTransaction(final String cancelationCode, final String cancelText) {
        push(new Task() {
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    try {
                        // The audit text is "" when there is no cancelation code; otherwise it is
                        // the code followed by the task id.
                        fireLater(new ElectronicAuditEvent("INFO", "CANCEL TRANSACTION", cancelationCode == null ? "" : cancelationCode.toString() + " taskId:" + taskId));
                        // The terminal representation is read before the cancel call, and the
                        // TransactionCanceledEvent below carries this earlier value rather than
                        // one read after cancelling.
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        ((SellingActivity) bridgeCore.getActivity()).cancelTransaction(cancelationCode, cancelText);

                        // Values held in the model are reset only after the activity has accepted
                        // the cancel; if authorization is required, they stay as they were until
                        // the retry succeeds.
                        resetValues();

                        // The terminal representation is read again here, and its store-open
                        // message goes to the external display. A generic label is shown when no
                        // terminal representation exists.
                        if (getTerminalRepresentation() != null) {
                            showSelectionExtDisplay(getTerminalRepresentation().getStoreOpenMessageExtDisplay());
                        } else {
                            showSelectionExtDisplay(Messages.get("label.externalDisplay.selectTransction"));
                        }

                        fire(new TransactionCanceledEvent(terminalRepresentation));

                    } catch (BcAuthorizationRequiredException e) {
                        // When the cancel needs authorization, the popup's callback stores the
                        // credentials and pushes a new cancel task with the same code and text.
                        // Cancelling the popup leaves the transaction as it is.
                        fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(), new AuthorizationCallback() {
                            public void authorize(String name, String password, String operationsToApprove, String entryMethod) {
                                setAuthorizationValues(name, password, operationsToApprove, entryMethod);
                                cancelTransaction(cancelationCode, cancelText);

                            }

                            public void onCancel() {
                                /* nothing to do here */

                            }
                        }, new PopupCallback() {
                            // The first popup callback releases the scanner and the second claims
                            // it again, so scans are not taken as sales input while the
                            // authorization popup is open.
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
                    // Cancelling is only allowed while a selling activity is current.
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        });
    }

    /**
     * Totalizes the current transaction in a queued task and, if it succeeds, announces the
     * selected payment option. Additional data and authorization requests coming from the activity
     * are turned into popups.
     */
    public void validateVoidTransactionLimits(final Integer optionId) {

        push(new Task() {

            public void execute(long taskId) {
                try {

                    // Totalizing runs before the payment event, so TransactionPaymentSelectedEvent
                    // is fired only once the activity has accepted the totals.
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        ((SellingActivity) bridgeCore.getActivity()).totalizeTransaction(null, null);
                    } else {
                        throw new ValidationException("error.sales.trxNotInitialized");
                    }

                    resetValues();

                    fire(new TransactionPaymentSelectedEvent(optionId));
                } catch (BcAdditionalDataRequiredException e) {

                    // Only field requests named "policyNumber" that also carry a sequence number
                    // raise a popup. Other requested fields are skipped here, and one popup is
                    // fired for each matching request.
                    for (Iterator i = e.getAdditionalDataRepresentation().getFieldRequests().iterator(); i.hasNext();) {
                        FieldRequestData fr = (FieldRequestData) i.next();

                        Integer seq = (Integer) fr.getAdditionalInformation("sequenceNumber");
                        if ("policyNumber".equals(fr.getField()) && seq != null) {
                            TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();

                            List items = ticket.getItems();
                            ItemTicketData item = null;
                            // The request is matched to a ticket item by sequence number; the
                            // first item with that number wins.
                            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                                ItemTicketData itm = (ItemTicketData) iterator.next();
                                if (seq.equals(itm.getSequenceNumber())) {
                                    item = itm;
                                    break;
                                }
                            }
                            if (item == null) {
                                // A sequence number that matches no ticket item is treated as an
                                // error and stops the loop, so no further popups are fired.
                                throw new RuntimeException("SequenceNumber is not valid");
                            }

                            fire(new AdditionalPolicyNumberDataRequestEvent(Messages.get("label.additionalData.item.title"), item.getDescription(),
                                    item.getSerialNumber(), item.getSequenceNumber(), null, null));
                        }
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // After authorization, the whole validation is pushed again as a new task with
                    // the same option id. Cancelling the popup sends the user back to sales.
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
     * Searches, in a queued task, for items related to the given code, one page at a time, limited
     * to the model's store code. Page number and page size are passed to the service unchanged.
     */
    public void findRelatedItems(final String itemCode, final String relatedType, final boolean exactMatching, final String description, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData1, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData2,
            final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData3, final MerchandiseHierarchyLevelData merchandiseHierarchyLevelData4, final int pageNumber, final int itemsPerPage) {
        push(new Task() {

            public void execute(long taskId) {
                try {
                    // The store code is read from the terminal on the first search only and then
                    // kept in the model, so later searches reuse it even if the terminal
                    // representation changes.
                    if (null == storeCode) {
                        TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                        storeCode = terminalRepresentation.getStoreCode();
                    }
                    // A missing hierarchy level is passed to the search as an empty description
                    // rather than null.
                    String hierarchyDesc1 = merchandiseHierarchyLevelData1 == null ? "" : merchandiseHierarchyLevelData1.getDescription();
                    String hierarchyDesc2 = merchandiseHierarchyLevelData2 == null ? "" : merchandiseHierarchyLevelData2.getDescription();
                    String hierarchyDesc3 = merchandiseHierarchyLevelData3 == null ? "" : merchandiseHierarchyLevelData3.getDescription();
                    String hierarchyDesc4 = merchandiseHierarchyLevelData4 == null ? "" : merchandiseHierarchyLevelData4.getDescription();

                    // The service class is looked up once through class$ and kept in the static
                    // field, so later searches reuse the cached Class instead of resolving the
                    // name again.
                    FindItemsService findItemsService = (FindItemsService) bridgeCore.getService((null == class$com$synthesis$bridge$bcore$business$services$FindItemsService) ? (class$com$synthesis$bridge$bcore$business$services$FindItemsService = SalesModel.class$("com.norvimex.bridge.bcore.business.services.FindItemsService")) : class$com$synthesis$bridge$bcore$business$services$FindItemsService);

                    // The terminal code is added as additional data before calling the service.
                    bridgeCore.addAdditionalData("terminalCode", getTerminalRepresentation().getTerminalCode());

                    FindItemsRepresentation findItemsRepresentation = findItemsService.findRelatedItems(itemCode, relatedType, new Boolean(exactMatching), description, hierarchyDesc1, hierarchyDesc2, hierarchyDesc3, hierarchyDesc4, new Integer(pageNumber),
                            new Integer(itemsPerPage), storeCode);

                    // An empty result fires a separate event carrying the related type, so the
                    // view can tell "nothing found" apart from a result page.
                    if (findItemsRepresentation.getItemData().size() == 0) {
                        fire(new FindItemsVoidSuccessfulEvent(relatedType));
                    } else {
                        fire(new FindItemsSuccessfulEvent(findItemsRepresentation));
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // After authorization, the search is repeated as a new task with the same
                    // arguments. Cancelling the popup does nothing, so no result event is fired.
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

    public void addItemQuantity(final String code, final String quantity, final EntryMethodData entryMethod, final Map additionalData) {
        // With this overload there is no stock reservation: the reservation flag, store code and
        // location code are all passed as null.
        addItemQuantity(code, quantity, entryMethod, additionalData, null, null, null);
    }

    public void addItemQuantity(final String code, final String quantity, final EntryMethodData entryMethod, final Map additionalData, final Boolean stockReservationRequired, final String stockReservationStoreCode, final String stockReservationLocationCode) {
        // The two trailing arguments of the full overload are always passed as null from here.
        addItemQuantity(code, quantity, entryMethod, additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, null, null);
    }

}
