package com.norvimex.bridge.pos.models;
import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalReturnSerializedItemDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.dataReturnSerializedItem.DataReturnSerializedItemCallback;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskStartedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ItemAdditionErrorEvent;
import com.norvimex.bridge.pos.sale.events.StockConfirmEvent;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SalesModel extends AbstractModel implements ISalesModel {

    protected BridgeCore bridgeCore;
    protected DecimalNumber itemQty;
    protected DecimalNumber itemMagnitude;
    protected DecimalNumber itemPrice;
    protected boolean itemExchange = false;
    /**
     * Additional data accumulated across prompts and retries. It is merged into but never cleared
     * here.
     */
    protected Map savedAdditionalData = new HashMap();

    /**
     * Queues an add with an explicit quantity string. Unlike addItem, this path fires
     * ItemAddedEvent before printing and does not call audit.
     */
    public void addItemQuantity(final String code, final String quantity, final EntryMethodData entryMethod,
                                final Map additionalData, final Boolean stockReservationRequired,
                                final String stockReservationStoreCode, final String stockReservationLocationCode,
                                final String stockReservationRevenueCenterCode, final String stockReservationItemInventoryStateCode) {
        push(new Task() {
            public void execute(long taskId) {
                try {
                    startTransactionIfNotStarted();
                    convert(additionalData);
                    // A null or empty quantity string leaves any quantity already staged on the
                    // model in place.
                    if (quantity != null && !quantity.equals(""))
                        setItemQuantity(quantity);
                    if (entryMethod != null)
                        additionalData.put("itemEntryMethod", entryMethod);
                    if (itemMagnitude != null)
                        additionalData.put("itemMagnitude", itemMagnitude);
                    if (itemPrice != null) {
                        additionalData.put("itemPrice", itemPrice);
                        // A price staged on the model marks the sale price as modified. With no
                        // staged price, the flag is written as false.
                        additionalData.put("priceSaleModified", Boolean.TRUE);
                    } else {
                        additionalData.put("priceSaleModified", Boolean.FALSE);
                    }
                    // itemExchange is always written, as is priceSaleModified, so the core sees an
                    // explicit true or false for both.
                    additionalData.put("itemExchange", new Boolean(itemExchange));
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        // savedAdditionalData is a field shared by every add call on this model.
                        // Values merged here stay in it and are sent with later items unless
                        // another put overwrites them. The scanner is released before the core
                        // call and claimed again in the finally block, on success and on failure
                        // alike.
                        savedAdditionalData.putAll(additionalData);
                        fire(new ReleaseScannerEvent());
                        ((SellingActivity) bridgeCore.getActivity()).addItem(code, itemQty, null,
                                savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode,
                                stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                        // The staged quantity, magnitude and price are cleared right after the
                        // core accepts the item, so they do not carry over to the next item.
                        resetValues();
                        fire(new ItemAddedEvent());
                        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
                        CustomerData customer = getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                        // The transaction-start print runs only for the first line of a ticket
                        // that has no customer. Two items, or any customer set, skip it.
                        if (customer == null && items.size() == 1) {
                            printTransactionStarted();
                        }
                        printItem();
                        setResult(bridgeCore.getRepresentation());
                    }
                    // The exchange flag is cleared even when the activity is not a SellingActivity
                    // and no item was added. It is not cleared when an exception is thrown.
                    itemExchange = false;
                } catch (BcAdditionalDataRequiredException e) {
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
                                    // Cancelling the prompt drops the staged quantity, magnitude
                                    // and price, so they are not applied to the next item.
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
                    // The prompt has already been fired when this check runs. If a seller was
                    // supplied but the core still asks for the itemSeller field, the supplied
                    // seller was not accepted. The ValidationException is thrown from inside a
                    // catch block, so the sibling handlers below do not catch it. It leaves
                    // execute() after the finally block has claimed the scanner.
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
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                            new AuthorizationCallback() {
                                @Override
                                public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                    setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                    savedAdditionalData.putAll(additionalData);
                                    // When the approval covers addStockReservationItem, the retry
                                    // passes false for stockReservationRequired. Any other
                                    // approval keeps the caller's value. Every retry goes back
                                    // through addItem as a new queued task, not through
                                    // addItemQuantity.
                                    if ("addStockReservationItem".equals(operationsToApprove)) {
                                        Boolean makeStockReservation = false;
                                        addItem(code, entryMethod, savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    } else {
                                        addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    }
                                }

                                // A cancelled authorization neither resets the staged item values
                                // nor retries.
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
                        fire(new StockConfirmEvent(
                                Messages.get("label.sales.reservestock.prompt"),
                                Messages.get("label.sales.reservestock.title"), new PopupCallback() {
                            public void execute() {
                                savedAdditionalData.putAll(additionalData);
                                // The user confirmed the reservation, so the retry forces
                                // stockReservationRequired to true. If the prompt is dismissed,
                                // nothing is retried and the item values are not reset here.
                                Boolean makeStockReservation = true;
                                addItem(code, entryMethod, savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                            }
                        }));
                    } else {
                        // Any other business error drops the staged values and reports the error.
                        // The two callbacks release and claim the scanner around the error popup.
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
                    // Any other failure, including ValidationException and runtime errors, drops
                    // the staged values and reports the error the same way.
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
                    // The scanner is claimed again on every exit path, including prompts that were
                    // fired and are still awaiting the user.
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
                        // The task result is the representation set through setResult. If the
                        // activity was not a SellingActivity, no result was set on this path.
                        fire(new AddItemTaskFinishedEvent(
                                event.getTaskId(), (TerminalRepresentation) event.getTaskResult()));
                    }
                }
                ));

    }

    /**
     * The return reason is merged into the shared savedAdditionalData before routing. With a
     * quantity, the add goes through the quantity path. With only a code, it goes through addItem
     * by code. With neither, it goes through addItem by department code and price.
     * stockReservationConfirmationRequired is not used here.
     */
    public void addReturnItem(String code, EntryMethodData entryMethod,
                              Map additionalData, String quantity, String departmentCode,
                              String itemPrice, String reasonCode, String reasonText, Boolean stockReservationRequired, String stockReservationStoreCode, String stockReservationLocationCode, Boolean stockReservationConfirmationRequired) {
        additionalData.put("returnReasonCode", reasonCode);
        additionalData.put("returnReasonDescription", reasonText);
        savedAdditionalData.putAll(additionalData);
        if (quantity != null && !quantity.equals("")) {
            addItemQuantity(code, quantity, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode);
        } else if (code != null) {
            addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode);
        } else {
            addItem(departmentCode, itemPrice, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode);
        }
    }

    /**
     * Adds an item with no stock reservation arguments. All reservation values are passed as null.
     */
    @Override
    public void addItem(final String code, final EntryMethodData entryMethod,
                        final Map additionalData) {
        addItem(code, entryMethod, additionalData, null, null, null);
    }

    /**
     * Adds an item with a reservation flag, store and location. The revenue center and inventory
     * state are passed as null.
     */
    @Override
    public void addItem(final String code, final EntryMethodData entryMethod,
                        final Map additionalData, final Boolean stockReservationRequired,
                        final String stockReservationStoreCode, final String stockReservationLocationCode) {
        addItem(code, entryMethod, additionalData, stockReservationRequired, stockReservationStoreCode,
                stockReservationLocationCode, null, null);
    }

    /**
     * Queues the add as a task. Prompts for additional data, authorization or stock confirmation
     * each end the task and retry through this method with savedAdditionalData.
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
                    // An itemQty already set on the model wins over one carried in additionalData.
                    // This matters on retries, which reach this path after addItemQuantity set the
                    // quantity.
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
                    // Unlike addItemQuantity, this path passes additionalData itself to the core,
                    // not savedAdditionalData. It does not merge into the shared map here. Each
                    // retry from a callback passes savedAdditionalData back in as additionalData.
                    if (bridgeCore.getActivity() instanceof SellingActivity) {
                        fire(new ReleaseScannerEvent());
                        ((SellingActivity) bridgeCore.getActivity()).addItem(code, itemQty, null,
                                additionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                        resetValues();

                        List items = getTerminalRepresentation().getSessionData().getTicket().getItems();
                        CustomerData customer = getTerminalRepresentation().getSessionData().getTicket().getCustomer();
                        // The transaction-start print runs only for the first line of a ticket
                        // that has no customer.
                        if (customer == null && items.size() == 1) {
                            printTransactionStarted();
                        }
                        // audit and setResult run before ItemAddedEvent. Listeners of that event
                        // therefore see the result already set.
                        audit();
                        setResult(bridgeCore.getRepresentation());
                        fire(new ItemAddedEvent());
                        printItem();
                    }
                } catch (BcAdditionalDataRequiredException e) {
                    // Serialized return items get their own prompt when the core tags the request
                    // with the RETURN transaction subtype. Every other additional-data request
                    // uses the general prompt.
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
                        // This return skips the itemSeller check below, so that check runs only
                        // for the ordinary additional-data prompt. The finally block still claims
                        // the scanner.
                        return;
                    } else {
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
                    // The prompt has already been fired when this check runs. If a seller was
                    // supplied but the core still asks for the itemSeller field, the supplied
                    // seller was rejected. The exception is thrown from a catch block, so it
                    // leaves execute() after the finally block runs.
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
                    fire(new AuthorizationRequestEvent(e.getAuthorizationsRepresentation(),
                            new AuthorizationCallback() {
                                @Override
                                public void authorize(String name, String password, String operationsToApprove, String authorizationEntryMethod) {
                                    setAuthorizationValues(name, password, operationsToApprove, authorizationEntryMethod);
                                    savedAdditionalData.putAll(additionalData);
                                    // When the approval covers addStockReservationItem, the retry
                                    // passes false for stockReservationRequired. Any other
                                    // approval keeps the caller's value.
                                    if ("addStockReservationItem".equals(operationsToApprove)) {
                                        Boolean makeStockReservation = false;
                                        addItem(code, entryMethod, savedAdditionalData, makeStockReservation, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    } else {
                                        addItem(code, entryMethod, savedAdditionalData, stockReservationRequired, stockReservationStoreCode, stockReservationLocationCode, stockReservationRevenueCenterCode, stockReservationItemInventoryStateCode);
                                    }
                                }

                                // A cancelled authorization neither resets the staged item values
                                // nor retries.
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
                        fire(new StockConfirmEvent(
                                Messages.get("label.sales.reservestock.prompt"),
                                Messages.get("label.sales.reservestock.title"), new PopupCallback() {
                            public void execute() {
                                savedAdditionalData.putAll(additionalData);
                                // The user confirmed the reservation, so the retry forces
                                // stockReservationRequired to true.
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
                }));
    }


}
