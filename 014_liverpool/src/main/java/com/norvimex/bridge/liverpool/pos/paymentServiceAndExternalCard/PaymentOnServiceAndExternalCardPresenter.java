/*
 * Connects the service and external-card payment screen to the rest of the point-of-sale
 * application by routing events between the application bus, the view and the model. The
 * constructor subscribes an anonymous handler for each event type, and each handler casts the
 * event and passes it to one of the overloaded handleEvent methods. Start events from the
 * application begin a transaction in the model, and user actions from the view become model calls.
 * Model results either refresh the view or are re-announced to the application so that other
 * presenters can react. The event types used for subscription are Class tokens held in static
 * fields, resolved by name when the class is initialised.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.AddPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardAuxEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.RevertPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowFindPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowWhithdrawalForExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.SuccessfulPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter for the payment flow; all collaborator access goes through the typed app(), model()
 * and view() accessors, which narrow the base class getters.
 */
public class PaymentOnServiceAndExternalCardPresenter extends Presenter {

    /**
     * All subscriptions are made here, so handlers are live as soon as the presenter is
     * constructed. Each EventHandler receives the Class token of the event it is registered for,
     * which the cast inside handle depends on.
     */
    public PaymentOnServiceAndExternalCardPresenter(IBridgePosMvpApplication app, IPaymentOnServiceAndExternalCardModel model, IPaymentOnServiceAndExternalCardView view) {
        super(app, model, view);
        // Application-level entry point that starts a payment transaction with a default option
        // when none is selected.
        app().whenInitPaymentOnServiceAndExternalCard(new EventHandler(initPaymentOnServiceAndExternalCardEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((InitPaymentOnServiceAndExternalCardEvent) e);
            }
        });

        // Alternative start event whose additional data goes to the model without the default
        // option being added.
        app().whenInitPaymentOnServiceAndExternalCardEvent(new EventHandler(initPaymentOnServiceAndExternalCardAuxEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((InitPaymentOnServiceAndExternalCardAuxEvent) e);
            }
        });

        // Subscriptions from here on the view are user actions, which are turned into model calls
        // or re-announced.
        view().whenReturnToSelectEvent(new EventHandler(returnToSelectEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((ReturnToSelectEvent) event);
            }
        });

        view().whenShowFunctionsMenu(new EventHandler(showFunctionsMenuEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowFunctionsMenuEvent) e);
            }
        });

        view().whenCancelTransactionEvent(new EventHandler(cancelTransactionEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((CancelTransactionEvent) e);
            }
        });

        // Adding and reverting payments carry their data in the event; the presenter unpacks it
        // and hands the fields to the model.
        view().whenAddPaymentOnServiceAndExternalCardEvent(new EventHandler(addPaymentOnServiceAndExternalCardEventClass) {
            @Override
            public void handle(Event e) { handleEvent((AddPaymentOnServiceAndExternalCardEvent) e); }
        });

        view().whenRevertPaymentOnServiceAndExternalCardEvent(new EventHandler(revertPaymentOnServiceAndExternalCardEventClass) {
            @Override
            public void handle(Event e) { handleEvent((RevertPaymentOnServiceAndExternalCardEvent) e); }
        });

        view().whenTotalizeEvent(new EventHandler(totalizeEventClass) {
            @Override
            public void handle(Event e) { handleEvent((TotalizeEvent) e); }
        });

        // Registered on the constructor's view argument directly rather than through view(); both
        // resolve to the same handler method.
        view.whenErrorOccurred(new EventHandler(errorOccurredEventClass) {
            @Override
            public void handle(Event e) { handleEvent((ErrorOccurredEvent) e); }
        });

        // Subscriptions from here on the model are results of model work, which either update the
        // view or are forwarded to the application.
        model().whenPaymentOnServiceAndExternalCardEvent(new EventHandler(showPaymentOnServiceAndExternalCardEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowPaymentOnServiceAndExternalCardEvent) e);
            }
        });

        model().whenLogoffPerformedEvent(new EventHandler(logoffPerformedEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((LogoffPerformedEvent) e);
            }
        });

        model().whenShowFindPaymentOnServiceAndExternalCardEvent(new EventHandler(showFindPaymentOnServiceAndExternalCardEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ShowFindPaymentOnServiceAndExternalCardEvent) e);
            }
        });

        model().whenSuccessfulPaymentOnServiceAndExternalCardEvent(new EventHandler(successfulPaymentOnServiceAndExternalCardEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((SuccessfulPaymentOnServiceAndExternalCardEvent) e);
            }
        });

        model().whenReturnToSelectPerformedEvent(new EventHandler(returnToSelectPerformedEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((ReturnToSelectPerformedEvent) e);
            }
        });
        model().whenTransactionPaymentSelectedEvent(new EventHandler(transactionPaymentSelectedEventClass) {
            @Override
            public void handle(Event e) {
                handleEvent((TransactionPaymentSelectedEvent) e);
            }
        });

        // Errors from both the view and the model reach the same handler, which re-announces them
        // to the application.
        model().whenErrorOccurred(new EventHandler(errorOccurredEventClass) {
            @Override
            public void handle(Event e) { handleEvent((ErrorOccurredEvent) e); }
        });
        // Requests for extra input, withdrawal screens, printer commands and pinpad traffic raised
        // by the model are all passed to the application unchanged.
        model().whenAdditionalDataRequest(new EventHandler(additionalDataRequestEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((AdditionalDataRequestEvent) event);
            }
        });
        model().whenShowWhithdrawalForExternalCard(new EventHandler(showWhithdrawalForExternalCardEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((ShowWhithdrawalForExternalCardEvent) event);
            }
        });

        model().whenExecutePrinterCommand(new EventHandler(executePrinterCommandEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((ExecutePrinterCommandEvent) event);
            }
        });
        model().whenTransactionCanceledEvent(new EventHandler(transactionCanceledEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((TransactionCanceledEvent) event);
            }
        });
        model().whenPinpadCorrespondentEvent(new EventHandler(pinpadCorrespondentEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((PinpadCorrespondentEvent) event);
            }
        });
        view().whenCancelTransactionEvent(new EventHandler(cancelTransactionEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((CancelTransactionEvent) event);
            }
        });
        model().whenHideProcessingPaymentAccountEvent(new EventHandler(hideProcessingPaymentAccountEventClass) {
            @Override
            public void handle(Event event) {
                handleEvent((HideProcessingPaymentAccountEvent) event);
            }
        });

    }

    /**
     * Forwards pinpad events so that whichever component owns the pinpad device can handle them.
     */
    protected void handleEvent(PinpadCorrespondentEvent event) {
        app().announce(event);
    }
    /**
     * Announces the cancellation first, then a scanner release, so listeners see the transaction
     * end before the scanner is freed.
     */
    protected void handleEvent(TransactionCanceledEvent event) {
        app().announce(event);
        app().announce(new ReleaseScannerEvent());
    }
    protected void handleEvent(ExecutePrinterCommandEvent event) {
        app().announce(event);
    }
    protected void handleEvent(ShowWhithdrawalForExternalCardEvent event) {
        app().announce(event);
    }
    protected void handleEvent(AdditionalDataRequestEvent event) {
        app().announce(event);
    }
    /**
     * Shared by view and model error subscriptions; the presenter itself takes no recovery action.
     */
    protected void handleEvent(ErrorOccurredEvent event) {
        app().announce(event);
    }
    /**
     * The event carries nothing that is used; totalising works entirely from the model's current
     * transaction.
     */
    protected void handleEvent(TotalizeEvent event) {
        model().totalizeTransaction();
    }
    /**
     * Converts the transaction-level selection into the generic payment selection event, which
     * carries only the option id, for the application to act on.
     */
    protected void handleEvent(TransactionPaymentSelectedEvent event) {
        app().announce(new PaymentSelectedEvent(event.getOptionId()));
    }
    /**
     * Undoes a payment identified by its reference, passing along whatever additional data the
     * view collected.
     */
    private void handleEvent(RevertPaymentOnServiceAndExternalCardEvent event) {
        model().revertPaymentServiceAndExternalCard(event.getReference(), event.getAdditionalData());
    }

    /**
     * Passes the reference, amount, commission, service and additional data to the model in the
     * order its add method expects.
     */
    private void handleEvent(AddPaymentOnServiceAndExternalCardEvent event) {
        model().addPaymentServiceAndExternalCard(event.getReference(), event.getAmount(), event.getCommission(), event.getService(), event.getAdditionalData());
    }

    /**
     * The body is empty, so a successful payment notification from the model is absorbed here and
     * is not re-announced.
     */
    private void handleEvent(SuccessfulPaymentOnServiceAndExternalCardEvent event) {

    }

    /**
     * Refreshes the current form with search results without reopening the transaction screen.
     */
    private void handleEvent(ShowFindPaymentOnServiceAndExternalCardEvent event) {
        view().updateForm(event.getFindPaymentAndExternalCardsRepresentation());
    }

    /**
     * Builds a new map so that adding the option key leaves the event's own map unchanged; putAll
     * requires the event's additional data to be non-null. Because the option key is written after
     * putAll, it overrides any value of that key that came in with the event. For example, an
     * event with data {a=1} and a null selected option produces {a=1,
     * selectedOptionPaymentOfServicesAndExternalCards=paymentOfService}.
     */
    protected void handleEvent(InitPaymentOnServiceAndExternalCardEvent event) {
        Map additionalData = new HashMap();
        additionalData.putAll(event.getAdditionalData());
        if (event.getOptionSelected()!=null) {
            String optionSelected = event.getOptionSelected();
            additionalData.put("selectedOptionPaymentOfServicesAndExternalCards",optionSelected);
        }
        else
            additionalData.put("selectedOptionPaymentOfServicesAndExternalCards","paymentOfService");
        model().beginPaymentOnServiceAndExternalCardTransaction(event.getOptionId(), additionalData);
    }

    /**
     * Unlike the main init handler, no option key is added, so the model receives exactly the
     * event's map.
     */
    protected void handleEvent(InitPaymentOnServiceAndExternalCardAuxEvent event) {
        model().beginPaymentOnServiceAndExternalCardTransaction(event.getOptionId(), event.getAdditionalData());
    }

    /**
     * The return flag is set before returnToSelect runs, so the model already knows the exit is a
     * return while it processes it. The presenter passes itself, presumably as the caller the
     * model works on.
     */
    protected void handleEvent(ReturnToSelectEvent event) {
        model().isReturnEvent(true);
        model().returnToSelect(this);
    }

    protected void handleEvent(LogoffPerformedEvent event) {
        app().announce(event);
    }

    /**
     * When a representation is present, it is given the model's terminal representation as its
     * previous one before being shown. A null representation skips that step and is passed to the
     * view as is.
     */
    protected void handleEvent(ShowPaymentOnServiceAndExternalCardEvent event) {
        if(event.getFindPaymentAndExternalCardsRepresentation()!=null)
            event.getFindPaymentAndExternalCardsRepresentation().setLastRepresentation(model().getTerminalRepresentation());
        view().showPaymentOnServiceAndExternalCardTransaction(event.getFindPaymentAndExternalCardsRepresentation());
    }

    protected void handleEvent(ShowFunctionsMenuEvent event) {
        app().announce(event);
    }

    /**
     * Cancels only while a transaction is in progress, but logs off in every case, so leaving the
     * screen always ends the session.
     */
    protected void handleEvent(CancelTransactionEvent event) {
        if(model().isTransactionInCourse())
            model().cancelTransaction();
        model().logoff();
    }

    /**
     * Re-announces the model's confirmation that the return finished, so the application can
     * switch screens.
     */
    protected void handleEvent(ReturnToSelectPerformedEvent event) {
        app().announce(event);
    }

    /**
     * Throws ClassCastException if the application passed to the constructor is not the Liverpool
     * variant.
     */
    @SuppressWarnings("unchecked")
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool)getApp();
    }

    /**
     * The cast succeeds only because the constructor accepts this model interface and passes it to
     * the base class.
     */
    @SuppressWarnings("unchecked")
    protected IPaymentOnServiceAndExternalCardModel model() {
        return (IPaymentOnServiceAndExternalCardModel) getModel();
    }

    @SuppressWarnings("unchecked")
    protected IPaymentOnServiceAndExternalCardView view() {
        return (IPaymentOnServiceAndExternalCardView) getView();
    }
    /**
     * Lets the application hide the processing indicator that the account-payment flow shares with
     * this one.
     */
    protected void handleEvent(HideProcessingPaymentAccountEvent event) {
        app().announce(event);
    }

    /**
     * Each event Class token is resolved by name once, during class initialisation, in textual
     * order. If any name cannot be found, loadClass throws an Error, class initialisation fails,
     * and the presenter cannot be used at all.
     */
    static Class initPaymentOnServiceAndExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent");    static Class initPaymentOnServiceAndExternalCardAuxEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardAuxEvent");    static Class returnToSelectEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent");    static Class showFunctionsMenuEventClass = loadClass("com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent");    static Class cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent");    static Class addPaymentOnServiceAndExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.AddPaymentOnServiceAndExternalCardEvent");    static Class revertPaymentOnServiceAndExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.RevertPaymentOnServiceAndExternalCardEvent");    static Class totalizeEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent");    static Class errorOccurredEventClass = loadClass("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent");    static Class showPaymentOnServiceAndExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowPaymentOnServiceAndExternalCardEvent");    static Class logoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent");    static Class showFindPaymentOnServiceAndExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowFindPaymentOnServiceAndExternalCardEvent");    static Class successfulPaymentOnServiceAndExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.SuccessfulPaymentOnServiceAndExternalCardEvent");    static Class returnToSelectPerformedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent");    static Class transactionPaymentSelectedEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent");    static Class additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent");    static Class showWhithdrawalForExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.ShowWhithdrawalForExternalCardEvent");    static Class executePrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent");    static Class transactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent");    static Class pinpadCorrespondentEventClass = loadClass("com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCorrespondentEvent");    static Class hideProcessingPaymentAccountEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent");    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // initCause returns Throwable, hence the cast; keeping the ClassNotFoundException as
            // the cause preserves which name failed.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
