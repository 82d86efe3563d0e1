/*
 * Mediates the special-transaction screen by subscribing in its constructor to events from the
 * model, the view and the application, then either relaying each one unchanged through
 * app().announce or turning it into a model or view call. Control moves in a loop: view actions
 * such as finish, cancel or add tender go to the model, and the model's resulting events either
 * come back here to refresh the view or are passed on to the application. Pinpad traffic is gated
 * on model().isPpadActive(), so pinpad events that arrive while that check is false are ignored or
 * only partly handled. Cash drawer and printer completions both lead into
 * model().doAfterFinishingTransaction(), and model flags decide whether each one applies.
 */
package com.norvimex.bridge.liverpool.pos.special;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedPrintEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.PrintSuccessfullEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowWhithdrawalForExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.ValidatePrinterStatusEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.TerminalCloseEvent;
import com.norvimex.bridge.liverpool.pos.special.events.AddEglobalCardListEvent;
import com.norvimex.bridge.liverpool.pos.special.events.AddTenderEvent;
import com.norvimex.bridge.liverpool.pos.special.events.PaymentAddedLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.special.events.ShowOnHideEvent;
import com.norvimex.bridge.liverpool.pos.special.events.ShowPaymentEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.finditems.events.FindItemsExitEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class SpecialPresenter extends Presenter {

    protected static Logger logger = Logger.getLogger(SpecialPresenter.class);

    /**
     * Each anonymous handler casts the event to the class it registered for and calls the matching
     * handleEvent overload; the cast is what makes the compiler pick that overload, so a cast to
     * the wrong type would send the event to another method. app() is called here during
     * construction, so the application passed in must implement the extended application interface
     * or the cast inside app() fails before any subscription is made.
     */
    public SpecialPresenter(final IBridgePosMvpApplication app, final ISpecialModel model, final ISpecialView view) {
        super(app, model, view);
        model.whenShowOnHide(new EventHandler(ShowOnHideEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowOnHideEvent) e);
            }
        });
        // This subscription and the next three listen on the application rather than the model, so
        // they receive pinpad, printer and reversal events raised outside this screen.
        app().whenShowError(new EventHandler(EmvKitShowErrorEvent.class) {
            public void handle(Event e) {
                handleEvent((EmvKitShowErrorEvent) e);
            }
        });
        app().whenPrintSuccessfull(new EventHandler(PrintSuccessfullEvent.class) {
            public void handle(Event e) {
                handleEvent((PrintSuccessfullEvent) e);
            }
        });
        app().whenReverseFortyMessage(new EventHandler(VtolReverseFortyEvent.class) {
            public void handle(Event e) {
                handleEvent((VtolReverseFortyEvent) e);
            }
        });
        model.whenCloseWarningMessage(new EventHandler(CloseWarningMessageEvent.class) {
            public void handle(Event e) {
                handleEvent((CloseWarningMessageEvent) e);
            }
        });
        model.whenShowAnnounceLiverpool(new EventHandler(ShowAnnounceLiverpoolEvent.class) {
			@Override
			public void handle(Event e) {
				handleEvent((ShowAnnounceLiverpoolEvent) e);
			}
        });
        app().whenPinpadAnnounceMessage(new EventHandler(EmvKitShowAnnounceEvent.class) {
            public void handle(Event e) {
                handleEvent((EmvKitShowAnnounceEvent) e);
            }
        });
        app.whenOptionSelected(new EventHandler(OptionSelectedEvent.class) {
            public void handle(Event e) {
                handleEvent((OptionSelectedEvent) e);
            }
        });
        model.whenTerminalCloseEvent(new EventHandler(TerminalCloseEvent.class) {
            public void handle(Event e) {
                handleEvent((TerminalCloseEvent) e);
            }
        });
        model.whenValidatePrinterStatus(new EventHandler(ValidatePrinterStatusEvent.class) {
            public void handle(Event e) {
                handleEvent((ValidatePrinterStatusEvent) e);
            }
        });
        model.whenShowWarning(new EventHandler(ShowWarningEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowWarningEvent) e);
            }
        });
        // CancelTransactionEvent is subscribed from both the view and the model, and both go to
        // the same handler, so a cancel from either source is decided by whether a transaction is
        // in course.
        view.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((CancelTransactionEvent) e);
            }
        });
        view.whenReturnSelectEvent(new EventHandler(ReturnToSelectEvent.class) {
            public void handle(Event e) {
                handleEvent((ReturnToSelectEvent) e);
            }
        });
        model.whenReturnToSelectPerformedEvent(new EventHandler(ReturnToSelectPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((ReturnToSelectPerformedEvent) e);
            }
        });
        model.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionCanceledEvent) e);
            }
        });
        view.whenFinishTransaction(new EventHandler(FinishTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((FinishTransactionEvent) e);
            }
        });
        model.whenTransactionFinished(new EventHandler(TransactionFinishedEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionFinishedEvent) e);
            }
        });
        model.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((LogoffPerformedEvent) e);
            }
        });
        view.whenAdditionalDataChoiceRequestEvent(new EventHandler(AdditionalDataChoiceRequestEvent.class) {
            public void handle(Event e) {
                handleEvent((AdditionalDataChoiceRequestEvent) e);
            }
        });
        model.whenAdditionalDataEvent(new EventHandler(AdditionalDataRequestEvent.class) {
            public void handle(Event e) {
                handleEvent((AdditionalDataRequestEvent) e);
            }
        });
        model.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent) e);
            }
        });
        model.whenExecutePrinterCommand(new EventHandler(ExecutePrinterCommandEvent.class) {
            public void handle(Event e) {
                handleEvent((ExecutePrinterCommandEvent) e);
            }
        });
        model.whenShowPaymentEvent(new EventHandler(ShowPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowPaymentEvent) e);
            }
        });
        view.whenAddTenderEvent(new EventHandler(AddTenderEvent.class) {
            public void handle(Event e) {
                handleEvent((AddTenderEvent) e);
            }
        });
        view.whenShowFunctionsMenu(new EventHandler(ShowFunctionsMenuEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowFunctionsMenuEvent) e);
            }
        });
        model.whenPaymentAddedEvent(new EventHandler(PaymentAddedEvent.class) {
            public void handle(Event e) {
                handleEvent((PaymentAddedEvent) e);
            }
        });
        model.whenAddEglobalCardListEvent(new EventHandler(AddEglobalCardListEvent.class) {
            public void handle(Event e) {
                handleEvent((AddEglobalCardListEvent) e);
            }
        });
        model.whenCancelTransactionEvent(new EventHandler(CancelTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((CancelTransactionEvent) e);
            }
        });
        model.whenPinpadConfirmRequired(new EventHandler(PinpadConfirmEvent.class) {
            public void handle(Event e) {
                handleEvent((PinpadConfirmEvent) e);
            }
        });
        model.whenPinpadReadCard(new EventHandler(PinpadReadCardEvent.class) {
            public void handle(Event e) {
                handleEvent((PinpadReadCardEvent) e);
            }
        });
        model.whenPinpadCancel(new EventHandler(PinpadCancelEvent.class) {
            public void handle(Event e) {
                handleEvent((PinpadCancelEvent) e);
            }
        });
        model.whenOpenCashdrawerLiverpool(new EventHandler(OpenCashdrawerLiverpoolEvent.class) {
            public void handle(Event e) {
                handleEvent((OpenCashdrawerLiverpoolEvent) e);
            }
        });
        // Card-read responses come from the application, not the model; the handler below turns
        // them into a card payment on the model.
        app().whenReadCardResponse(new EventHandler(PinpadResponseEvent.class) {
            public void handle(Event e) {
                handleEvent((PinpadResponseEvent) e);
            }
        });
        model().whenAuthorizationRequest(new EventHandler(AuthorizationRequestLiverpoolEvent.class) {
            public void handle(Event e) {
            	handleEvent((AuthorizationRequestLiverpoolEvent) e);
            }
        });
        model().whenAddItemListEvent(new EventHandler(AddItemListEvent.class) {
        	public void handle(Event e) {
        	    handleEvent((AddItemListEvent)e);
        	}
        });
        model().whenStartTransaction(new EventHandler(TransactionStartedEvent.class) {
       	    public void handle(Event e) {
       	        handleEvent((TransactionStartedEvent)e);
       	    }
           });
        app().whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
            public void handle(Event e) {
                handleEvent((CashdrawerStatusUpdatedEvent) e);
            }
        });
        app().whenPinpadCancelResponse(new EventHandler(PinpadCancelResponseEvent.class) {
            public void handle(Event e) {
                handleEvent((PinpadCancelResponseEvent)e);
            }
        });
        model().whenPinpadOnlyReadCard(new EventHandler(PinpadOnlyReadCardEvent.class) {
            public void handle(Event e) {
                handleEvent((PinpadOnlyReadCardEvent) e);
            }
        });
        app().whenFindItemsExit(new EventHandler(FindItemsExitEvent.class) {
            public void handle(Event e) {
                handleEvent((FindItemsExitEvent)e);
            }
        });
        model().whenTransactionFinishedPrintEvent(new EventHandler(TransactionFinishedPrintEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionFinishedPrintEvent)e);
            }
        });
        app().whenShowWhithdrawalForExternalCard(new EventHandler(ShowWhithdrawalForExternalCardEvent.class) {
			@Override
			public void handle(Event e) {
				handleEvent((ShowWhithdrawalForExternalCardEvent)e);
			}
		});
    }

    /**
     * Passes only the event's additional data to the model, which decides how the withdrawal is
     * shown.
     */
    protected void handleEvent(ShowWhithdrawalForExternalCardEvent e) {
		model().showWhithdrawalForExternalCard(e.getAdditionalData());
	}
    
	protected void handleEvent(TransactionFinishedPrintEvent e) {
        app().announce(e);
    }

    /**
     * A reversal message is ignored unless the pinpad is active, so reversals that arrive while
     * that check is false have no effect here.
     */
    protected void handleEvent(VtolReverseFortyEvent e) {
        if (model().isPpadActive()) {
            model().processReverseFortyEvent(e);
        }
    }

    protected void handleEvent(EmvKitShowAnnounceEvent e) {
        if (model().isPpadActive()) {
            model().showPinpadAnnounce(e);
        }
    }

    /**
     * In both modes the warning is closed and additional-data entry is ended, but the timing
     * differs. With IS_JAVAFX true they are sent only when the pinpad is active, after the model
     * has handled the error. With IS_JAVAFX false they are sent every time, even when no pinpad is
     * active. So a JavaFX terminal with an inactive pinpad announces nothing, and a non-JavaFX
     * terminal with an active pinpad runs processPinpadError and then sends each announcement
     * once.
     */
    protected void handleEvent(EmvKitShowErrorEvent e) {
        if(model().isPpadActive()) {
            model().processPinpadError(e);
            if(Util.IS_JAVAFX) {
                app().announce(new CloseWarningMessageEvent());
                app().announce(new AdditionalDataFinishEvent());
            }
        }

        if(!Util.IS_JAVAFX) {
            app().announce(new CloseWarningMessageEvent());
            app().announce(new AdditionalDataFinishEvent());
        }
    }

    protected void handleEvent(LogoffPerformedEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ShowOnHideEvent e) {
        view().showOnHide();
    }

    /**
     * Acts only when the model expects a print as part of finishing. The print completion is
     * recorded before doAfterFinishingTransaction runs, just as the drawer-closed branch further
     * down sets its cash flag before reaching the same call.
     */
    protected void handleEvent(PrintSuccessfullEvent e) {
        if (model().isPrinterActiveOnFinish()) {
            model().addPrintFinish();
            model().doAfterFinishingTransaction();
        }
    }

    protected void handleEvent(CloseWarningMessageEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ShowAnnounceLiverpoolEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ShowWarningEvent e) {
        app().announce(e);
    }

    protected void handleEvent(OpenCashdrawerLiverpoolEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ValidatePrinterStatusEvent e) {
        app().announce(e);
    }

    /**
     * The three accessors cast the base-class references to this screen's interfaces, so the
     * model, view and application given to the constructor must implement them or every handler
     * that uses them throws ClassCastException.
     */
    protected ISpecialModel model() {
        return (ISpecialModel) getModel();
    }

    protected ISpecialView view() {
        return (ISpecialView) getView();
    }

    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    /**
     * Option selections are broadcast application-wide, so isValidOptionId filters out options
     * that do not belong to this screen before the option is stored and a special transaction is
     * begun with a null argument.
     */
    protected void handleEvent(OptionSelectedEvent event) {
        Integer optId = event.getOptionId();
        if(model().isValidOptionId(optId)) {
            model().setOptionId(optId);
            model().beginSpecialTransaction(null);
        }
    }

    /**
     * Unlike an option selection, returning from item search only stores the option and shows the
     * view if one exists for it; no transaction is begun here.
     */
    protected void handleEvent(FindItemsExitEvent event){
        Integer optId = event.getOptionId();
        if(model().isValidOptionId(optId)) {
            model().setOptionId(event.getOptionId());
            if(view().itHasAView(optId)) {
                showView();
            }
        }
    }

    protected void handleEvent(TerminalCloseEvent event) {
        view().showTerminalCloseTotals(model().getTerminalRepresentation());
    }

    /**
     * With no transaction in course there is nothing to cancel, so the request becomes a return to
     * the selection screen.
     */
    protected void handleEvent(CancelTransactionEvent event) {
        if(model().isTransactionInCourse()) {
            model().cancelTransaction();
        } else {
            model().returnToSelect();
        }
    }

    /**
     * After the cancellation is relayed, the scanner is released so other screens can use it.
     */
    protected void handleEvent(TransactionCanceledEvent event) {
        app().announce(event);
        app().announce(new ReleaseScannerEvent());
    }

    protected void handleEvent(ReturnToSelectPerformedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(FinishTransactionEvent e) {
        model().finishTransaction();
    }

    protected void handleEvent(AdditionalDataChoiceRequestEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ReturnToSelectEvent e) {
        model().returnToSelect();
    }

    /**
     * Boolean.TRUE.equals treats a null automatic-signoff setting as false, so a null value relays
     * the finished event instead of logging off. getTerminalRepresentation() itself must not
     * return null here.
     */
    protected void handleEvent(TransactionFinishedEvent event) {
        Boolean automaticSignoff = model().getTerminalRepresentation().isAutomaticSignoff();
        // With automatic signoff the terminal logs off and the finished event is not relayed.
        // Without it the event is announced so the application can move on.
        if(Boolean.TRUE.equals(automaticSignoff)) {
            model().logoff();
        }else{
            app().announce(event);
        }
    }

    protected void handleEvent(AdditionalDataRequestEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ErrorOccurredEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ExecutePrinterCommandEvent event) {
        app().announce(event);
    }

    /**
     * The view is filled with the terminal data and the finish flag before it is shown, so the
     * screen never appears with stale payment content.
     */
    protected void handleEvent(ShowPaymentEvent event) {
        view().showPayments(model().getTerminalRepresentation(), event.isFinishTransaction());
        showView();
    }

    /**
     * The model is expected to announce the PaymentAddedLiverpoolEvent subtype. A plain
     * PaymentAddedEvent reaching this handler would throw ClassCastException at the cast.
     */
    protected void handleEvent(PaymentAddedEvent event) {
        view().showPaymentAdded(model().getTerminalRepresentation(), ((PaymentAddedLiverpoolEvent) event).getPayment());
        showView();
    }

    protected void handleEvent(AddTenderEvent e) {
        // Quantity, amount and tender type are taken from the view event unchanged and passed to
        // the model in that order.
        model().addTender(e.getCantidad(),e.getMonto(),e.getTender());
    }

    protected void handleEvent(ShowFunctionsMenuEvent e) {
        app().announce(e);
    }

    /**
     * Adds a card payment with an empty additional-data map. Unlike the pinpad response path, it
     * carries no entry method, tokens or confirm flag.
     */
    protected void handleEvent(AddEglobalCardListEvent e) {
        model().addCardPayment(new HashMap());
    }

    protected void handleEvent(PinpadCancelEvent event) {
        app().announce(event);
    }

    private void handleEvent(PinpadConfirmEvent event) {
        app().announce(event);
    }

    protected void handleEvent(PinpadReadCardEvent event) {
        app().announce(event);
    }

    /**
     * The payment is built only while the pinpad is active. Responses arriving while that check is
     * false add nothing.
     */
    protected void handleEvent(PinpadResponseEvent event) {
        if (model().isPpadActive()) {
            // The map always carries the entry method and the confirm flag. Tokens are added only
            // when the response has them, so code reading the map must allow the "tokens" key to
            // be absent.
            HashMap additionalData = new HashMap();
            additionalData.put("entryMethod", EntryMethodData.PPAD);

            Boolean isConfirm = EmvKitUtils.isConfirm(event);

            // A confirming response closes the open warning message before the payment is added.
            if (isConfirm)
                app().announce(new CloseWarningMessageEvent());

            // Tokens are stored as a Base64 encoding produced by EmvKitUtils rather than as raw
            // bytes.
            if (EmvKitUtils.haveTokens(event)) {
                additionalData.put("tokens", EmvKitUtils.getBase64Tokens(event));
            }

            // The confirm result is stored under "cardPaymentConfirmMessage" so the model can tell
            // a confirmed read from an unconfirmed one.
            additionalData.put("cardPaymentConfirmMessage", EmvKitUtils.isConfirm(event));
            model().addCardPayment(additionalData);
        }
    }

    protected void handleEvent(AuthorizationRequestLiverpoolEvent event) {
        app().announce(event);
    }

    protected void handleEvent(AddItemListEvent event) {
    	app().announce(event);
    }

    protected void handleEvent(TransactionStartedEvent event) {
        app().announce(event);
    }

    /**
     * Drawer status changes matter only while the model has a drawer opening pending; otherwise
     * the event is ignored.
     */
    protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
        if (model().isOpenCashDrawer()) {
            // On opening, the drawer is only marked active and the flow waits for it to close. For
            // example, open then close during a ticket finish marks it active, then sets cash
            // finish and resumes finishing.
            if (event.isOpened()) {
                model().setCashDrawerActive(true);
            } else if (model().getFinishingTicket() != null || model().getCancellingTicket() != null || model().isReturnSelect()) {
                // Drawer closed while a ticket is being finished/cancelled: continue the finishing flow
                model().setCashFinish(true);
                model().doAfterFinishingTransaction();
            } else {
                // A close with no ticket being finished or cancelled and no pending return to
                // selection just clears both drawer flags, so a later status update is ignored
                // until the model requests another opening.
                model().setCashDrawerActive(false);
                model().setOpenCashDrawer(false);
            }
        }
    }

    /**
     * A pinpad cancel acknowledgement is passed to the model only when the pinpad is active, in
     * line with the other pinpad handlers.
     */
    protected void handleEvent(PinpadCancelResponseEvent e) {
        if (model().isPpadActive()) {
            model().cancelPinpadResponse();
        }
    }

    protected void handleEvent(PinpadOnlyReadCardEvent e) {
        app().announce(e);
    }

}
