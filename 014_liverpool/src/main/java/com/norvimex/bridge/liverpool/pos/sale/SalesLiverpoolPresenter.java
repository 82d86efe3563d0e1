/*
 * Presents the sales screen by routing events between the view, the model and the application. The
 * constructor registers anonymous handlers on all three. Each handler casts the event, which makes
 * the compiler pick the matching handleEvent overload. Most handlers then do one of three things:
 * forward the event with announce, ask the model to change the transaction, or redraw the view
 * from model().getTerminalRepresentation(). That representation is the shared state every refresh
 * reads. Several handlers announce a ClaimScannerEvent before an item step, and the
 * ClaimScannerEvent handler here sets the scanner active. The appLvp, modelLvp and viewLvp
 * accessors cast the parent's objects to the extended interfaces.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.browser.events.ShowBrowserEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListFinishedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.GetItemDetailEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ItemGiftChangedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ItemSelectedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ReturnPickMixEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.SetItemGiftEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowItemDetailsLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowPickAndMixMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarrantyListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ScannerDataOccurredEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.sale.ISalesView;
import com.norvimex.bridge.pos.sale.SalesPresenter;
import com.norvimex.bridge.pos.sale.events.AddItemEvent;
import com.norvimex.bridge.pos.sale.events.AddItemTaskFinishedEvent;
import com.norvimex.bridge.pos.sale.events.ApplyItemDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ApplyTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.PromoOptionChangedEvent;
import com.norvimex.bridge.pos.sale.events.ShowItemDetailsEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.sale.events.VoidItemEvent;
import com.norvimex.bridge.pos.sale.events.VoidTransactionDiscountEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.warranty.events.WarrantyCanceledEvent;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class SalesLiverpoolPresenter extends SalesPresenter {

    /**
     * super runs first so the parent holds app, model and view before viewLvp() and modelLvp()
     * cast them. If the view or model is not of the extended interface, construction fails with a
     * ClassCastException. In each registration, the class passed to EventHandler and the cast
     * inside handle must name the same event type; otherwise the cast fails when the event
     * arrives.
     */
    public SalesLiverpoolPresenter(IBridgePosMvpApplication app, ISalesModel model, ISalesView view) {
        super(app, model, view);
        // ReadScaleWeightEvent is registered here for the view and again below for the model, and
        // both reach the same forwarding handler.
        viewLvp().whenReadScaleWeightEvent(new EventHandler(ReadScaleWeightEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReadScaleWeightEvent) event);
            }
        });

        modelLvp().whenAdditionalDataChoiceEvent(new EventHandler(AdditionalDataChoiceRequestEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AdditionalDataChoiceRequestEvent) event);
            }
        });

             // Confirms from the model that selection was reached; the handler only forwards it to
             // the application.
             modelLvp().whenReturnToSelectPerformedEvent(new EventHandler(ReturnToSelectPerformedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReturnToSelectPerformedEvent) event);
            }
        });
        modelLvp().whenLogoffPerformedEvent(new EventHandler(LogoffPerformedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((LogoffPerformedEvent) event);
            }
        });

        viewLvp().whenReturnSelectEvent(new EventHandler(ReturnToSelectEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReturnToSelectEvent) event);
            }
        });
        viewLvp().whenGetItemDetail(new EventHandler(GetItemDetailEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((GetItemDetailEvent) event);
            }
        });
        // AddItemListEvent is also accepted from the application further down, so a list from
        // either source goes through the same claim-then-add path.
        modelLvp().whenAddItemListEvent(new EventHandler(AddItemListEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AddItemListEvent) event);
            }
        });
        modelLvp().whenAddItemListFinishedEvent(new EventHandler(AddItemListFinishedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AddItemListFinishedEvent) event);
            }
        });

        modelLvp().whenValidatePrinterStatus(new EventHandler(ValidatePrinterStatusEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ValidatePrinterStatusEvent) event);
            }
        });

        viewLvp().whenItemSelectedEvent(new EventHandler(ItemSelectedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ItemSelectedEvent) event);
            }
        });
        viewLvp().whenSetItemGiftEvent(new EventHandler(SetItemGiftEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((SetItemGiftEvent) event);
            }
        });
        modelLvp().whenItemGiftChangedEvent(new EventHandler(ItemGiftChangedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ItemGiftChangedEvent) event);
            }
        });

        modelLvp().whenShowWarrantyListEvent(new EventHandler(ShowWarrantyListEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowWarrantyListEvent) event);
            }
        });
        modelLvp().whenShowWarningEvent(new EventHandler(ShowWarningEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowWarningEvent) event);
            }
        });
        viewLvp().whenTotalizeEvent(new EventHandler(TotalizeEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((TotalizeEvent) event);
            }
        });
        // Item additions raised by the view take the override below, which claims the scanner and
        // appends the row before the parent's own handling.
        viewLvp().whenItemAdded(new EventHandler(ItemAddedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ItemAddedEvent) event);
            }
        });
        viewLvp().whenShowItemDetailsLiverpool(new EventHandler(ShowItemDetailsLiverpoolEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowItemDetailsLiverpoolEvent) event);
            }
        });
        modelLvp().whenAddItemEvent(new EventHandler(AddItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AddItemEvent) event);
            }
        });
        modelLvp().whenWarrantyCanceledEvent(new EventHandler(WarrantyCanceledEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((WarrantyCanceledEvent) event);
            }
        });
        viewLvp().whenBudgetQueryServiceEvent(new EventHandler(BudgetQueryServiceEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((BudgetQueryServiceEvent) event);
            }
        });
        modelLvp().whenHideProcessingItemEvent(new EventHandler(HideProcessingItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((HideProcessingItemEvent) event);
            }
        });
        viewLvp().whenGetServiceBrowserEvent(new EventHandler(GetServiceBrowserEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((GetServiceBrowserEvent) event);
            }
        });
        modelLvp().whenShowBrowserEvent(new EventHandler(ShowBrowserEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowBrowserEvent) event);
            }
        });
        modelLvp().whenReturnToOptionSelectedEvent(new EventHandler(ReturnToOptionSelectedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReturnToOptionSelectedEvent) event);
            }
        });
        modelLvp().whenAdditionalSubMenuRequestEvent(new EventHandler(AdditionalSubMenuRequestEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AdditionalSubMenuRequestEvent) event);
            }
        });
        modelLvp().whenShowPickAndMixMenuEvent(new EventHandler(ShowPickAndMixMenuEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowPickAndMixMenuEvent) event);
            }
        });

        viewLvp().whenReturnPickMixEvent(new EventHandler(ReturnPickMixEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReturnPickMixEvent) event);
            }
        });

        modelLvp().whenFinishWithoutPaymentEvent(new EventHandler(FinishWithoutPaymentEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((FinishWithoutPaymentEvent) event);
            }
        });
        // Application-side registrations start here; they reuse the same handlers as the model
        // ones for item lists, voids and the processing indicator.
        appLvp().whenAddItemList(new EventHandler(AddItemListEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AddItemListEvent) event);
            }
        });
        appLvp().whenStartTransaction(new EventHandler(TransactionStartedEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((TransactionStartedEvent) event);
            }
        });

        // Second registration of the scale-read request, this time for events raised by the model.
        modelLvp().whenReadScaleWeight(new EventHandler(ReadScaleWeightEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReadScaleWeightEvent) event);
            }
        });

        viewLvp().whenSetTipEvent(new EventHandler(SetTipEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((SetTipEvent) event);
            }
        });

        // Voids are accepted from both the model and the application; both go through the handler
        // that ignores a null sequence number.
        modelLvp().whenVoidItem(new EventHandler(VoidItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((VoidItemEvent) event);
            }
        });
        appLvp().whenVoidItem(new EventHandler(VoidItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((VoidItemEvent) event);
            }
        });
        appLvp().whenHideProcessingItemEvent(new EventHandler(HideProcessingItemEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((HideProcessingItemEvent) event);
            }
        });
        appLvp().whenReturnToSalesLiverpoolEvent(new EventHandler(ReturnToSalesLiverpoolEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ReturnToSalesLiverpoolEvent) event);
            }
        });
            viewLvp().whenShowFunctionsMenu(new EventHandler(ShowFunctionsMenuEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowFunctionsMenuEvent) event);
            }
        });
        appLvp().whenVoidTransactionDiscount(new EventHandler(VoidTransactionDiscountEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((VoidTransactionDiscountEvent) event);
            }
        });

        // The pinpad handlers split by direction: cancel requests come from the model and are
        // forwarded, while responses and cancel responses come from the application and are
        // checked against isPpadActive.
        modelLvp().whenPinpadCancel(new EventHandler(PinpadCancelEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((PinpadCancelEvent) event);
            }
        });

        appLvp().whenReadPinpadData(new EventHandler(PinpadResponseEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((PinpadResponseEvent) event);
            }
        });

        appLvp().whenPinpadCancelResponse(new EventHandler(PinpadCancelResponseEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((PinpadCancelResponseEvent) event);
            }
        });

        // Training-data cleanup arrives from the model and resets the paid flag that a
        // finish-without-payment set.
        modelLvp().whenCleanTrainingDataEvent(new EventHandler(CleanTrainingDataEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((CleanTrainingDataEvent) event);
            }
        });

    }
    /**
     * Clears the view's paid flag, undoing what the FinishWithoutPaymentEvent handler sets, then
     * passes the event to the application.
     */
    private void handleEvent(CleanTrainingDataEvent event) {
        viewLvp().setPaid(false);
        app.announce(event);

    }
    /**
     * Turns scanning off while an authorization is requested. The ScannerDataOccurredEvent handler
     * checks isScannerActive, so codes scanned in this state are dropped until a ClaimScannerEvent
     * turns scanning back on.
     */
    @Override
    protected void handleEvent(AuthorizationRequestEvent event) {
        view().setScannerActive(false);
        app().announce(event);
    }

    /**
     * Turns scanning back on. The handlers that announce ClaimScannerEvent before adding items
     * rely on this to resume input.
     */
    @Override
    protected void handleEvent(ClaimScannerEvent event) {
        view().setScannerActive(true);
        app().announce(event);
    }

    /**
     * Scanned bytes are used only while the view is showing and the scanner is active; otherwise
     * they are discarded. If the recover-transaction prompt is open, the prompt is hidden and the
     * text goes to fillAndBeginTransactionIfReturn. Otherwise the view processes it as ordinary
     * scanned input. new String(byte[]) decodes with the platform's default charset.
     */
    @Override
    protected void handleEvent(ScannerDataOccurredEvent event) {
        if (view().isShowing() && view().isScannerActive()) {
            if (view().isRecoverTransaction()) {
                view().hideRecoverTransaction();
                model().fillAndBeginTransactionIfReturn(new String(event.getData()));
            } else {
                view().processScannerDataOccurred(new String(event.getData()));
            }
        }
    }

    protected void handleEvent(ShowFunctionsMenuEvent event) {
        appLvp().announce(event);
    }

    /**
     * Forwards scale-read requests from both the view and the model to the application unchanged.
     */
    protected void handleEvent(ReadScaleWeightEvent event) {
        appLvp().announce(event);
    }

    /**
     * Redraws promotions from the current terminal representation each time the promotion option
     * changes.
     */
    @Override
    protected void handleEvent(PromoOptionChangedEvent event) {
        view().showPromotions(model().getTerminalRepresentation());
    }

    /**
     * Detail requests are forwarded only while the sales view is showing; a request made with the
     * screen hidden is dropped.
     */
    protected void handleEvent(GetItemDetailEvent event) {
        if (view().isShowing()) {
            app().announce(event);
        }
    }

    /**
     * Casts on every call, so a ClassCastException surfaces here if the application is not the
     * extended type.
     */
    protected IBridgePosMvpApplicationLiverpool appLvp() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    /**
     * Casts the parent's model on every call; all model-side registrations in the constructor go
     * through it.
     */
    protected ISalesLiverpoolModel modelLvp() {
        return (ISalesLiverpoolModel) getModel();
    }

    /**
     * Casts the parent's view on every call; all view-side registrations in the constructor go
     * through it.
     */
    protected ISalesLiverpoolView viewLvp() {
        return (ISalesLiverpoolView) getView();
    }

    /**
     * An option id that the model rejects is ignored completely, leaving the model, the view and
     * the pinpad untouched. A valid id is stored on the model before beginTransactionIfReturn
     * receives the event's properties. The view then mirrors the id, and the pinpad is cancelled
     * last.
     */
    @Override
    protected void handleEvent(OptionSelectedEvent event) {
        Integer optId = event.getOptionId();
        if (modelLvp().isValidOptionId(optId)) {
            modelLvp().setOptionId(optId);
            modelLvp().beginTransactionIfReturn(event.getProperties());
            viewLvp().setOptionId(event.getOptionId());
            modelLvp().cancelPinpad();
        }
    }

    protected void handleEvent(AdditionalDataChoiceRequestEvent event) {
        app().announce(event);
    }

    /**
     * Only asks the model to totalize; this handler does not update the view.
     */
    protected void handleEvent(TotalizeEvent event) {
        modelLvp().totalizeTransaction();
    }

    protected void handleEvent(ReturnToSelectEvent event) {
        modelLvp().returnToSelect();
    }

    protected void handleEvent(ReturnToSelectPerformedEvent event) {
        app().announce(event);
    }

    /**
     * With a transaction in progress the model cancels it. With none, the request falls back to
     * returning to selection.
     */
    protected void handleEvent(CancelTransactionEvent event) {
        if (model().isTransactionInCourse()) {
            modelLvp().cancelTransaction();
        } else {
            modelLvp().returnToSelect();
        }
    }

    /**
     * Claims the scanner and appends the new row to the view from the terminal representation
     * before the parent's handler for the same event runs.
     */
    protected void handleEvent(ItemAddedEvent event) {
        app.announce(new ClaimScannerEvent());
        viewLvp().addItem(model().getTerminalRepresentation());
        super.handleEvent(event);
    }

    /**
     * Flags the view as being on the promotions screen before the parent shows the promotions.
     */
    protected void handleEvent(ShowPromotionsEvent event) {
        viewLvp().setPromoScreen(true);
        super.handleEvent(event);
    }

    /**
     * Forwards additional-data requests except ShowWarrantyListEvent instances. Warranty lists are
     * announced by their own handler, which the model registration reaches.
     */
    @Override
    protected void handleEvent(AdditionalDataRequestEvent event) {
        if (!(event instanceof ShowWarrantyListEvent)) {
            app().announce(event);
        }
    }

    /**
     * Claims the scanner, then hands the whole list to the model. The view is not touched here; it
     * is updated when AddItemListFinishedEvent arrives.
     */
    protected void handleEvent(AddItemListEvent event) {
        app.announce(new ClaimScannerEvent());
        modelLvp().addItemList(event.getItems());
    }

    /**
     * Runs once the model finishes a list. The view appends the rows, then the whole form is
     * redrawn from the same representation, and only then is the application told the list is
     * done.
     */
    protected void handleEvent(AddItemListFinishedEvent event) {
        viewLvp().addItemList(model().getTerminalRepresentation());
        view().updateForm(model().getTerminalRepresentation());
        app().announce(event);
    }

    /**
     * Passes the sequence number, discount type, value and additional data to the model as
     * received, with no checks here.
     */
    protected void handleEvent(ApplyItemDiscountEvent event) {
        modelLvp().applyItemDiscount(event.getSequenceNumber(),
                event.getType(), event.getValue(), event.getAdditionalData());
    }

    /**
     * Refreshes the item form for the selected option id before the application hears of the
     * selection.
     */
    protected void handleEvent(ItemSelectedEvent event) {
        viewLvp().updateItemsForm(model().getTerminalRepresentation(), event.getOptionId());
        app().announce(event);
    }

    /**
     * Picks the model call by checking the event's fields in order. A non-blank quantity wins and
     * goes to addItemQuantity, and any item price is ignored. Otherwise a non-null code goes to
     * addItem, after a non-empty price is stored on the model. With no code and no department
     * code, addItem still runs with the null code. With a department code, the sale is by
     * department and price, and only three stock-reservation fields are passed. Example: quantity
     * "2", code "X" → addItemQuantity.
     */
    @Override
    protected void addItem(AddItemEvent event) {
        if (StringUtils.isNotBlank(event.getQuantity())) {
            model().addItemQuantity(event.getCode(), event.getQuantity(), event.getEntryMethod(), event.getAdditionalData(), event.getStockReservationRequired(), event.getStockReservationStoreCode(), event.getStockReservationLocationCode(), event.getStockReservationRevenueCenterCode(), event.getStockReservationItemInventoryStateCode());
        } else if (event.getCode() != null) {
            // isEmpty lets a price of only spaces through to setItemPrice, while the quantity test
            // above uses isNotBlank and rejects such a value.
            if(!StringUtils.isEmpty(event.getItemPrice())) {
                model().setItemPrice(event.getItemPrice());
            }
            model().addItem(event.getCode(), event.getEntryMethod(), event.getAdditionalData(), event.getStockReservationRequired(), event.getStockReservationStoreCode(), event.getStockReservationLocationCode(), event.getStockReservationRevenueCenterCode(), event.getStockReservationItemInventoryStateCode());
        } else if(event.getDepartmentCode() == null)  {
            model().addItem(event.getCode(), event.getEntryMethod(), event.getAdditionalData(), event.getStockReservationRequired(), event.getStockReservationStoreCode(), event.getStockReservationLocationCode(), event.getStockReservationRevenueCenterCode(), event.getStockReservationItemInventoryStateCode());
        } else {
            model().addItem(event.getDepartmentCode(),
                    event.getItemPrice(),
                    event.getEntryMethod(),
                    event.getAdditionalData(),
                    event.getStockReservationRequired(),
                    event.getStockReservationStoreCode(),
                    event.getStockReservationLocationCode()
            );
        }
    }

    /**
     * A null sequence number makes this a no-op. Any exception from voidItem resets the model's
     * values and goes to app().handle instead of propagating to the event dispatcher.
     */
    protected void handleEvent(VoidItemEvent event) {
        try {
            if (event.getVoidedItemSeqNumber() != null) {
                model().voidItem(event.getVoidedItemSeqNumber(), event.getStockReservationRequired(), event.getStockReservationId(), event.getStockReservationStoreCode(), event.getStockReservationLocaltionCode(), event.getStockReservationRevenueCenterCode(), event.getStockReservationItemInventoryStateCode());
            }
        } catch(Exception ex) {
            model().resetValues();
            app().handle(ex);
        }
    }

    /**
     * Any failure while applying the gift flag resets the model's values and hands the exception
     * to the application. The view is redrawn only when ItemGiftChangedEvent arrives.
     */
    protected void handleEvent(SetItemGiftEvent event) {
        try{
            modelLvp().applyGiftItem(event.getSequenceNumber(), event.isGiftItem());
        }catch(Exception ex){
            model().resetValues();
            app().handle(ex);
        }
    }

    /**
     * After a warranty is canceled, the whole form is redrawn from the model rather than a single
     * row.
     */
    protected void handleEvent(WarrantyCanceledEvent event) {
        viewLvp().updateForm(model().getTerminalRepresentation());
    }

    /**
     * Redraws only the gift state of the item with the event's sequence number.
     */
    protected void handleEvent(ItemGiftChangedEvent event) {
        viewLvp().updateGiftItem(model().getTerminalRepresentation(), event.getSequenceNumber());
    }

    /**
     * Announces warranty lists; the AdditionalDataRequestEvent override deliberately skips this
     * type.
     */
    protected void handleEvent(ShowWarrantyListEvent event) {
        app.announce(event);
    }

    protected void handleEvent(ShowWarningEvent event) {
        app.announce(event);
    }

    protected void handleEvent(ShowItemDetailsLiverpoolEvent event) {
        appLvp().announce(event);
    }

    protected void handleEvent(ValidatePrinterStatusEvent event) {
        app.announce(event);
    }

    protected void handleEvent(BudgetQueryServiceEvent event) {
        getApp().announce(event);
    }

    /**
     * Claims the scanner and hides the processing indicator. The handler is registered for both
     * model and application, so either can end the indicator.
     */
    protected void handleEvent(HideProcessingItemEvent event) {
        app.announce(new ClaimScannerEvent());
        viewLvp().hideProcessingItem();
    }

    /**
     * Claims the scanner before addItem chooses a model call. Callers that invoke addItem
     * directly, such as the tip handler, skip this claim.
     */
    @Override
    protected void handleEvent(AddItemEvent event) {
        app.announce(new ClaimScannerEvent());
        addItem(event);
    }

    protected void handleEvent(GetServiceBrowserEvent event) {
        getApp().announce(event);

    }
    protected void handleEvent(ShowBrowserEvent event) {
        getApp().announce(event);
    }

    protected void handleEvent(ReturnToOptionSelectedEvent event) {
        getApp().announce(event);
    }

    protected void handleEvent(AdditionalSubMenuRequestEvent event) {
        getApp().announce(event);
    }

    protected void handleEvent(ShowPickAndMixMenuEvent event) {
        getApp().announce(event);
    }

    /**
     * Ends a pick-and-mix selection by calling addPickMix with null; nothing is taken from the
     * event.
     */
    protected void handleEvent(ReturnPickMixEvent event) {
        modelLvp().addPickMix(null);
    }

    /**
     * Marks the view as paid before the application is told the sale finished without payment.
     * CleanTrainingDataEvent resets the flag.
     */
    protected void handleEvent(FinishWithoutPaymentEvent event) {
        viewLvp().setPaid(true);
        getApp().announce(event);
    }

    /**
     * Stores the account, entry method and both track values as named parameter data before
     * returnToSelect runs, so they are already on the model when selection resumes. The monedero
     * input type string is turned into an EntryMethodData with valueOf.
     */
    protected void handleEvent(ReturnToSalesLiverpoolEvent event) {
        modelLvp().addParameterData("account", event.getAccount());
        modelLvp().addParameterData("entryMethod", EntryMethodData.valueOf(event.getMonederoInputType()));
        modelLvp().addParameterData("track1", event.getTrack1());
        modelLvp().addParameterData("track2", event.getTrack2());
        modelLvp().returnToSelect();
    }

    /**
     * Claims the scanner, copies the model's option id to the view, then redraws the form for the
     * new transaction.
     */
    @Override
    protected void handleEvent(TransactionStartedEvent event) {
        app.announce(new ClaimScannerEvent());
        view().setOptionId(model().getOptionId());
        view().updateForm(model().getTerminalRepresentation());
    }

    @Override
    protected void handleEvent(ApplyTransactionDiscountEvent event) {

    }
    /**
     * Announces a newly created LogoffPerformedEvent rather than re-announcing the event received.
     */
    @Override
    protected void handleEvent(LogoffPerformedEvent event) {
        app().announce(new LogoffPerformedEvent());
    }

    /**
     * Acts only while the view is showing, a weight is present and the model already holds an item
     * code; a reading without a pending code is ignored. The scale flag and magnitude are set
     * before addItem so the item is added with the weight. Any failure resets the model's values
     * and goes to the application.
     */
    @Override
    protected void handleEvent(ScaleDataOccurredEvent event) {
        if (view().isShowing() && event.getWeight() != null && modelLvp().getItemCode() != null) {
            try {
                // The weight is rounded to two decimals first. Any positive value other than
                // exactly 1 is then divided by 1000 to the two decimals the model accepts, so a
                // reading of 1234 becomes 1.23. A value of exactly 1, zero or a negative value is
                // passed on unchanged.
                DecimalNumber weight = new DecimalNumber( event.getWeight().doubleValue());
                weight = weight.newScale(2);
                if (!weight.equals(DecimalNumber.ONE) && weight.greater(DecimalNumber.ZERO))
                    weight = weight.div(DecimalNumber.THOUSAND,2);

                modelLvp().setScaleUsed(true);
                model().setItemMagnitude(weight.toString());
                modelLvp().addItem();
            } catch(Exception ex) {
                model().resetValues();
                app().handle(ex);
            }
        }
    }

    /**
     * Stores the tip amount, fixes quantity at one, then builds an AddItemEvent from the event's
     * code and entry method with an empty additional-data map and passes it to addItem. Calling
     * addItem directly means no ClaimScannerEvent is announced for a tip. A failure resets the
     * model's values and is handed to the application.
     */
    protected void handleEvent(SetTipEvent event) {
        try {
            modelLvp().setTipAmount(event.getAmount());
            modelLvp().setItemQuantity(DecimalNumber.ONE);
            com.norvimex.bridge.pos.sale.events.AddItemEvent addItemEvent = new com.norvimex.bridge.pos.sale.events.AddItemEvent(event.getCode(), event.getEntryMethod(), new HashMap<>());
            addItem(addItemEvent);
        } catch(Exception ex) {
            model().resetValues();
            app().handle(ex);
        }
    }


    /**
     * Nothing is announced when the session has no ticket. With a null or empty payment list, one
     * line carries the total label from getLeftMessage and the ticket total from getRightMessage,
     * each called with 10. Once any payment exists, the line sent is empty, which replaces the
     * total on the display.
     */
    @Override
    protected void showTotalsExtDisplay() {
        TicketData ticket = model().getTerminalRepresentation().getSessionData().getTicket();
        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        if (ticket != null) {
            if (ticket.getPayments() == null || ticket.getPayments().size() <= 0) {
                command.addLineMessage(
                        getLeftMessage(Messages.get("label.device.lineDisplay.total2"), 10)
                                + getRightMessage(ticket.getTotal().toString(), 10));
            } else {
                command.addLineMessage("");
            }
            sedme.setCommand(command);
            app().announce(sedme);
        }
    }

    /**
     * The parent reacts to the voided discount first; the event is then forwarded to the
     * application.
     */
    protected void handleEvent(TransactionDiscountVoidedEvent event) {
        super.handleEvent(event);
        getApp().announce(event);
    }

    @Override
    protected void handleEvent(ShowItemDetailsEvent event) {
        view().showItemDetails(event.getItem());
    }

    /**
     * A message appears only when the view is showing and the drawer reports opened; a closed
     * drawer produces nothing.
     */
    protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
        if (view().isShowing()) {
            if (event.isOpened()) {
                view().showCashdrawerOpenedMessage();
            }
        }
    }

    /**
     * Stops the view's wait for the finished task's id before the application is told.
     */
    protected void handleEvent(AddItemTaskFinishedEvent event) {
        viewLvp().stopWaitingItemAddition(event.getTaskId());
        appLvp().announce(event);
    }

    /**
     * Uses the same option-id check as OptionSelectedEvent, and an invalid id leaves the screen as
     * it is. A valid id sets the option, redraws the form, selects the items tab and shows the
     * view, in that order.
     */
    protected void handleEvent(FindItemsExitEvent event) {
        if (modelLvp().isValidOptionId(event.getOptionId())) {
            viewLvp().setOptionId(event.getOptionId());
            viewLvp().updateForm( model().getTerminalRepresentation());
            viewLvp().showSalesItemsTab();
            showView();
        }
    }

    protected void handleEvent(TaskQueuedEvent event) {

    }

    protected void handleEvent(TaskFinishedEvent event) {

    }

    protected void handleEvent(PinpadCancelEvent event) {
        appLvp().announce(event);
    }

    /**
     * Acts only while the model reports the pinpad active. The data always carries entry method
     * PPAD and the confirm flag. A confirming read closes the warning message and attaches the
     * confirm tokens. Otherwise tokens are attached only when the event has any. The map then goes
     * to beginTransactionIfReturn, the same entry that option selection uses.
     */
    protected void handleEvent(PinpadResponseEvent event) {
        if (modelLvp().isPpadActive()) {
            HashMap additionalData = new HashMap();
            additionalData.put("entryMethod", EntryMethodData.PPAD);
            Boolean isConfirm = EmvKitUtils.isConfirm(event);
            if(isConfirm){
            	appLvp().announce(new CloseWarningMessageEvent());
            	additionalData.put("tokens", EmvKitUtils.getBase64ConfirmTokens(event));
            }else if(EmvKitUtils.haveTokens(event)){
            	additionalData.put("tokens", EmvKitUtils.getBase64Tokens(event));
            }
            additionalData.put("cardPaymentConfirmMessage",isConfirm);
            modelLvp().beginTransactionIfReturn(additionalData);
        }
    }

    /**
     * The model processes the cancel response only while the pinpad is active, but the warning
     * message is closed either way.
     */
    protected void handleEvent(PinpadCancelResponseEvent event) {
        if (modelLvp().isPpadActive()) {
            modelLvp().cancelPinpadResponse(event);
        }
        appLvp().announce(new CloseWarningMessageEvent());
    }

}
