package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.IntendedUsageAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ShowRefundItemsSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.AdditionalRecoverTrxDataRequestEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.RefundTransactionFinishedEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesModel extends AbstractModel implements ISalesModel {

    protected BridgeCore bridgeCore;
    protected boolean itemExchange = false;
    protected Map savedAdditionalData = new HashMap();
    protected Integer optionId;

    @Override
    public void beginTransactionIfReturn(final Map additionalData) {
        // Runs only for a return, or when optionId holds the EXCHANGE code; any other option does
        // nothing. optionId must be set before this is called, since it is unboxed here and a null
        // value would throw before the task is queued.
        if(isReturnTransaction() || TransactionSubtype.EXCHANGE.getCode() == optionId.intValue()) {
            Task task = new Task() {
                @Override
                public void execute(long taskId) {
                    try {
                        if (bridgeCore.getActivity() instanceof SelectTransactionActivity) {
                            // Data entered across retries builds up in savedAdditionalData, so a
                            // later attempt keeps the fields given earlier. A null or empty map
                            // adds nothing but still resends what is already saved.
                            if(additionalData != null && additionalData.isEmpty() == false) {
                                savedAdditionalData.putAll(additionalData);
                            }
                            bridgeCore.addAdditionalData(savedAdditionalData);

                            ((SelectTransactionActivity)bridgeCore.getActivity()).selectTransaction(optionId);
                            // The reset must come after selectTransaction has used any pending
                            // authorization values, and before the ticket is read, so a later call
                            // does not reuse them.
                            resetValues();

                            fire(new TransactionStartedEvent());
                            List originalItems = getTerminalRepresentation().getSessionData().getTicket().getOriginalItems();

                            // The refund item selection is offered only when the selected
                            // transaction brought back original items; a null or empty list skips
                            // it.
                            if (originalItems != null && !originalItems.isEmpty()) {
                                fire(new ShowRefundItemsSelectionEvent(originalItems));
                            }
                        }
                    } catch(BcAdditionalDataRequiredException e) {
                        // counts how many of the original transaction number/terminal fields are requested
                        int i = 0;
                        Iterator itrt = e.getAdditionalDataRepresentation().getFieldRequests().iterator();

                        while(itrt.hasNext()) {
                            FieldRequestData f = (FieldRequestData)itrt.next();
                            if (f.getField().equals("originalTrxNumber")
                                || f.getField().equals("originalTrxTerminal")) {
                                i++;
                            }
                        }

                        // The recover-transaction popup is shown only for a return where both the
                        // original number and the original terminal are requested (i == 2). An
                        // exchange, or a request with only one of them, falls back to the generic
                        // additional-data popup. Both popups use the same callbacks.
                        if(SalesModel.this.isReturnTransaction() && (i == 2)) {
                            fire(new AdditionalRecoverTrxDataRequestEvent(Messages.get("label.additionalData.returnItems.title"),
                                    e.getAdditionalDataRepresentation(), new AdditionalDataCallback() {
                                @Override
                                public void process(Map additionalData) {
                                    beginTransactionIfReturn(additionalData);
                                }

                                @Override
                                public void onCancel() {
                                    resetValues();
                                    // Cancelling an exchange does not end the flow. It switches
                                    // optionId to MANUAL_EXCHANGE, so the next call skips this
                                    // path: that code is not the EXCHANGE code, and a manual
                                    // exchange is not a return. Cancelling anything else finishes
                                    // the refund.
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
                        boolean returnNotFound = false;

                        Iterator iterator = ex.getAuthorizationsRepresentation().getAuthorizationRequests().iterator();

                        while(iterator.hasNext()) {
                            AuthorizationRequestData authReq = (AuthorizationRequestData)iterator.next();
                            // A "returnTransactionIfNotFound" request means the original
                            // transaction was not found. The operator first sees a not-found
                            // error, and the supervisor prompt opens only after that popup is
                            // closed; any other authorization goes straight to the supervisor
                            // prompt.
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
                        // These codes end the refund flow: values are reset and, once the error
                        // popup is closed, the refund is reported finished. 10147 also appears in
                        // the retry branch below, but this branch is tested first, so a 10147
                        // always ends the flow and never reaches the retry.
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

                            if(10145 == be.getCode()
                                || 10380 == be.getCode()) {
                                // Codes 10145 and 10380 both drop the saved original date, so the
                                // retry asks for it again while keeping the other fields already
                                // entered.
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
     * Asks a supervisor for the authorizations carried by the exception. On approval the
     * credentials are stored and the transaction start is retried with the data saved so far. On
     * cancel the refund ends. The scanner is released while the popup is open and claimed again
     * when it closes.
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

    @Override
    public void addItemList(final List items) {
        Task task = new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    List itemsData = new ArrayList();

                    for(Iterator it = items.iterator(); it.hasNext();) {
                        ItemTicketData itemTicketData = (ItemTicketData)it.next();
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

                    // Nothing happens unless the core is in a selling activity. The original items
                    // and the original transaction discounts are passed on before the items are
                    // added.
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        bridgeCore.addAdditionalData("originalItems", originalItems);
                        bridgeCore.addAdditionalData("originalDiscountsTrx", discountsTrx);
                        ((SellingActivity)bridgeCore.getActivity()).addItemList(itemsData, null);
                        resetValues();
                        fire(new ItemAddedEvent());

                        // The transaction header is printed only when the ticket holds exactly the
                        // items just added. This is the first batch on the ticket; a later batch
                        // on a non-empty ticket prints only its items.
                        if (getTerminalRepresentation().getSessionData().getTicket().getItems().size() == itemsData.size()) {
                            printTransactionStarted();
                        }

                        printItemsList();
                        setResult(bridgeCore.getRepresentation());

                        if(discountsTrx != null) {
                            for (Iterator discTrx = discountsTrx.iterator(); discTrx.hasNext();) {
                                DiscountData disc = (DiscountData) discTrx.next();
                                String discountValue = disc.getDiscount().toString();
                                String reasonCode = disc.getReasonCode();
                                // The SYS entry method is set again for each discount. Every
                                // discount from the original transaction is applied again to the
                                // new ticket after its items are in.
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
                            addItemList(items);
                        }

                        // Cancelling the authorization leaves the items unadded, and nothing else
                        // is fired.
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
                            // Closing the error popup drops all saved original-transaction data.
                            // For these business codes the operator goes back to choosing refund
                            // items; any other failure cancels the transaction.
                            savedAdditionalData.clear();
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

    @Override
    public void addIntendedUsageToItem(final Integer sequenceNumber, final String intendedUsageCode) {
        Task task = new Task() {
            @Override
            public void execute(long taskId) {
                if (bridgeCore.getActivity() instanceof SellingActivity) {
                    ((SellingActivity)bridgeCore.getActivity()).addIntededUsageToItem(sequenceNumber, intendedUsageCode);
                    resetValues();

                    TicketData ticket = getTerminalRepresentation().getSessionData().getTicket();
                    // The item is looked up by sequence number after the change, so the event
                    // carries the item as it is now on the ticket.
                    ItemTicketData item = ticket.getItemBySequenceNumber(sequenceNumber);

                    fire(new IntendedUsageAddedEvent(item));
                } else {
                    // Intended usage can be attached only while selling. Any other activity throws
                    // a validation error from inside the task.
                    throw new ValidationException("error.sales.trxNotInitialized");
                }
            }
        };
        push(task);
    }

    @Override
    public void openCashdrawer() {
        Task task = new Task() {
            @Override
            public void execute(long taskId) {
                try {
                    // The core is asked to open the drawer first, so an authorization can be
                    // required. The device opens and a slip prints only when the terminal then
                    // reports that opening is allowed. In any other activity nothing happens.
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
                            // After approval the whole request is queued again, which repeats the
                            // core call with the stored credentials.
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
     * Prints a drawer-open slip with the current date and time, the store, the operator and the
     * terminal. It prints only when there is session data and a last transaction number; otherwise
     * nothing is printed.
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

}
