/*
 * Wires the Liverpool payment-on-account screen to its model and to the application by subscribing
 * handlers, in the constructor, to events raised by the view, the model and the application. Each
 * handler does one of three things: it drives the model, it redraws the view from the model's
 * terminal representation, or it re-announces an event to the application. The handlers cover
 * option selection, starting the transaction, adding segments, totalizing, cancel or logoff, and
 * returning to selection. A card read on the PIN pad becomes additional data for starting the
 * transaction, but only while the model's PIN pad flag is set. Event classes used for registration
 * are resolved by name and cached in static fields that every instance shares.
 */
package com.norvimex.bridge.liverpool.pos.paymentOnAccount;

import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuFinishEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.models.IPaymentOnAccountLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.AddSegmentEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.AdditionalSegmentDataEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentOnAccountEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentServiceEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.PaymentOnAccountTypeSelectedEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.SegmentAddedEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.SelectionTransactionEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountModel;
import com.norvimex.bridge.pos.paymentOnAccount.IPaymentOnAccountView;
import com.norvimex.bridge.pos.paymentOnAccount.PaymentOnAccountPresenter;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataCancelPinpadEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;

import java.util.HashMap;
import java.util.Map;

/**
 * Each handleEvent overload takes one event type. The anonymous handlers in the constructor cast
 * the incoming Event, and that cast is what selects the overload at compile time, so a new event
 * needs both a registration and a matching overload.
 */
public class PaymentOnAccountLiverpoolPresenter extends PaymentOnAccountPresenter {

    /**
     * The model and view parameters are typed to the generic interfaces, yet the first view() call
     * below casts to the Liverpool view. A caller must therefore pass objects that implement
     * IPaymentOnAccountLiverpoolView and IPaymentOnAccountLiverpoolModel, or construction fails
     * with ClassCastException.
     */
    public PaymentOnAccountLiverpoolPresenter(IBridgePosMvpApplication aplication, IPaymentOnAccountModel model, IPaymentOnAccountView view) {
        super(aplication, model, view);

        // Each registration passes an event class to EventHandler and casts to that same class in
        // handle. The class comes from a static field that loadClass fills on first use and that
        // is reused afterwards. Renaming an event class means changing both the quoted name and
        // the cast.
        view().whenInitPaymentOnAccount(new EventHandler(initPaymentOnAccountEventClass == null ? (initPaymentOnAccountEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentOnAccountEvent")) : initPaymentOnAccountEventClass) {

            public void handle(Event event) {
                handleEvent((InitPaymentOnAccountEvent)
                        event);
            }
        });

        view().whenTotalizeEvent(new EventHandler(totalizeEventClass == null ? (totalizeEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent")) : totalizeEventClass) {

            public void handle(Event event) {
                handleEvent((TotalizeEvent)
                        event);
            }
        });

        view().whenAddSegment(new EventHandler(addSegmentEventClass == null ? (addSegmentEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.AddSegmentEvent")) : addSegmentEventClass) {

            public void handle(Event event) {
                handleEvent((AddSegmentEvent)
                        event);
            }
        });

        view().whenCancelTransactionEvent(new EventHandler(cancelTransactionEventClass == null ? (cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent")) : cancelTransactionEventClass) {

            public void handle(Event event) {
                handleEvent((CancelTransactionEvent)
                        event);
            }
        });

        view().whenOptionSelectedEvent(new EventHandler(optionSelectedEventClass == null ? (optionSelectedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent")) : optionSelectedEventClass) {

            public void handle(Event event) {
                handleEvent((OptionSelectedEvent)
                        event);
            }
        });

        view().whenReturnToSelectPerformedEvent(new EventHandler(returnToSelectPerformedEventClass == null ? (returnToSelectPerformedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent")) : returnToSelectPerformedEventClass) {

            public void handle(Event event) {
                handleEvent((ReturnToSelectPerformedEvent)
                        event);
            }
        });

        view().whenReturnToSelectEvent(new EventHandler(returnToSelectEventClass == null ? (returnToSelectEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent")) : returnToSelectEventClass) {

            public void handle(Event event) {
                handleEvent((ReturnToSelectEvent)
                        event);
            }
        });

        view().whenTransactionPaymentSelected(new EventHandler(transactionPaymentSelectedEventClass == null ? (transactionPaymentSelectedEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionPaymentSelectedEvent")) : transactionPaymentSelectedEventClass) {

            public void handle(Event event) {
                handleEvent((TransactionPaymentSelectedEvent)
                        event);
            }
        });

        view().whenShowFunctionsMenu(new EventHandler(showFunctionsMenuEventClass == null ? (showFunctionsMenuEventClass = loadClass("com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent")) : showFunctionsMenuEventClass) {

            public void handle(Event event) {
                handleEvent((ShowFunctionsMenuEvent)
                        event);
            }
        });

        view().whenInitPaymentService(new EventHandler(initPaymentServiceEventClass == null ? (initPaymentServiceEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentServiceEvent")) : initPaymentServiceEventClass) {

            public void handle(Event event) {
                handleEvent((InitPaymentServiceEvent)
                        event);
            }
        });

        view().whenInitPaymentOnServiceAndExternalCard(new EventHandler(initPaymentOnServiceAndExternalCardEventClass == null ? (initPaymentOnServiceAndExternalCardEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent")) : initPaymentOnServiceAndExternalCardEventClass) {

            public void handle(Event event) {
                handleEvent((InitPaymentOnServiceAndExternalCardEvent)
                        event);
            }
        });


        // From here the handlers listen to the model. ReturnToSelectPerformedEvent is also
        // registered on the view above, and both routes reach the same overload, which
        // re-announces it to the application.
        model().whenReturnToSelectPerformedEvent(new EventHandler(returnToSelectPerformedEventClass == null ? (returnToSelectPerformedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent")) : returnToSelectPerformedEventClass) {

            public void handle(Event event) {
                handleEvent((ReturnToSelectPerformedEvent)
                        event);
            }
        });

        model().whenReturnToOptionSelectedEvent(new EventHandler(returnToOptionSelectedEventClass == null ? (returnToOptionSelectedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.sale.ReturnToOptionSelectedEvent")) : returnToOptionSelectedEventClass) {

            public void handle(Event event) {
                handleEvent((ReturnToOptionSelectedEvent)
                        event);
            }
        });

        model().whenLogoffPerformedEvent(new EventHandler(logoffPerformedEventClass == null ? (logoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent")) : logoffPerformedEventClass) {

            public void handle(Event event) {
                handleEvent((LogoffPerformedEvent)
                        event);
            }
        });

        model().whenTransactionCanceledEvent(new EventHandler(transactionCanceledEventClass == null ? (transactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent")) : transactionCanceledEventClass) {

            public void handle(Event event) {
                handleEvent((TransactionCanceledEvent)
                        event);
            }
        });

        model().whenHideProcessingPaymentAccountEvent(new EventHandler(hideProcessingPaymentAccountEventClass == null ? (hideProcessingPaymentAccountEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent")) : hideProcessingPaymentAccountEventClass) {

            public void handle(Event event) {
                handleEvent((HideProcessingPaymentAccountEvent)
                        event);
            }
        });

        model().whenAdditionalSegmentDataEvent(new EventHandler(additionalSegmentDataEventClass == null ? (additionalSegmentDataEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.AdditionalSegmentDataEvent")) : additionalSegmentDataEventClass) {

            public void handle(Event event) {
                handleEvent((AdditionalSegmentDataEvent)
                        event);
            }
        });

        model().whenSegmentAddedEvent(new EventHandler(segmentAddedEventClass == null ? (segmentAddedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.SegmentAddedEvent")) : segmentAddedEventClass) {

            public void handle(Event event) {
                handleEvent((SegmentAddedEvent)
                        event);
            }
        });

        model().whenAdditionalSubMenuRequestEvent(new EventHandler(additionalSubMenuRequestEventClass == null ? (additionalSubMenuRequestEventClass = loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent")) : additionalSubMenuRequestEventClass) {

            public void handle(Event event) {
                handleEvent((AdditionalSubMenuRequestEvent)
                        event);
            }
        });

        model().whenPaymentOnAccountTypeSelectedEvent(new EventHandler(paymentOnAccountTypeSelectedEventClass == null ? (paymentOnAccountTypeSelectedEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.PaymentOnAccountTypeSelectedEvent")) : paymentOnAccountTypeSelectedEventClass) {

            public void handle(Event event) {
                handleEvent((PaymentOnAccountTypeSelectedEvent)
                        event);
            }
        });

        // PaymentSelectedEvent from the model is forwarded unchanged. This is the same class the
        // handler for TransactionPaymentSelectedEvent builds from a view event, so the application
        // sees one event type from either route.
        model().whenPaymentSelectedEvent(new EventHandler(paymentSelectedEventClass == null ? (paymentSelectedEventClass = loadClass("com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent")) : paymentSelectedEventClass) {

            public void handle(Event event) {
                handleEvent((PaymentSelectedEvent)
                        event);
            }
        });

        // These are application-level registrations. OptionSelectedEvent and
        // InitPaymentOnAccountEvent are also registered on the view, so either source ends in the
        // same handler and the same cached class field.
        app().whenOptionSelected(new EventHandler(optionSelectedEventClass == null ? (optionSelectedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent")) : optionSelectedEventClass) {

            public void handle(Event event) {
                handleEvent((OptionSelectedEvent)
                        event);
            }
        });

        app().whenInitPaymentOnAccount(new EventHandler(initPaymentOnAccountEventClass == null ? (initPaymentOnAccountEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentOnAccountEvent")) : initPaymentOnAccountEventClass) {

            public void handle(Event event) {
                handleEvent((InitPaymentOnAccountEvent)
                        event);
            }
        });

        // The card of the account is read on the PIN pad: its answer goes back to the model.
        app().whenReadPinpadData(new EventHandler(PinpadResponseEvent.class) {

            public void handle(Event event) {
                handleEvent((PinpadResponseEvent) event);
            }
        });

        // HideProcessingPaymentAccountEvent is accepted from both the model and the application,
        // and both lead to the same handler.
        app().whenHideProcessingPaymentAccountEvent(new EventHandler(hideProcessingPaymentAccountEventClass == null ? (hideProcessingPaymentAccountEventClass = loadClass("com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.HideProcessingPaymentAccountEvent")) : hideProcessingPaymentAccountEventClass) {

            public void handle(Event event) {
                handleEvent((HideProcessingPaymentAccountEvent)
                        event);
            }
        });

    }

    /**
     * Narrows the inherited model to the Liverpool interface on each call rather than caching a
     * typed reference. It throws ClassCastException if the model passed to the constructor lacks
     * that interface.
     */
    protected IPaymentOnAccountLiverpoolModel model() {
        return (IPaymentOnAccountLiverpoolModel) getModel();
    }

    /**
     * Narrows the inherited view to the Liverpool view interface on each call, with the same cast
     * rule as model().
     */
    protected IPaymentOnAccountLiverpoolView view() {
        return (IPaymentOnAccountLiverpoolView) getView();
    }

    /**
     * Narrows the inherited application to the Liverpool application interface, which provides the
     * extra when-registrations and announce used here.
     */
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    /**
     * Option ids are checked in a fixed order. If the model accepts the id as an option, the id is
     * only stored and the view shows payment-type selection. Otherwise, if the id is accepted as a
     * sub-transaction, it is stored and the transaction starts at once with the event's
     * properties. An id accepted by neither check is ignored with no change. Because
     * isValidOptionId is tested first, an id valid for both checks takes the payment-type path.
     */
    protected void handleEvent(OptionSelectedEvent event) {
        Integer optId = event.getOptionId();
        if (model().isValidOptionId(optId)) {
            model().setOptionId(optId);
            view().selectPaymentType(model().getTerminalRepresentation());

        } else if (this.model().isValidSubTrx(optId)) {
            model().setOptionId(optId);
            model().beginPaymentOnAccountTransaction(event.getProperties());
        }
    }

    /**
     * Unlike the option handler, there is no validity check here. The event's option id is stored
     * as given, and the transaction then begins with an empty additional-data map.
     */
    protected void handleEvent(InitPaymentServiceEvent event){
        Integer optId = event.getOptionId();
        model().setOptionId(optId);
        model().beginPaymentOnAccountTransaction(new HashMap<>());
    }
    /**
     * Forwarded to the application unchanged; this presenter does no model or view work for it.
     */
    protected void handleEvent(InitPaymentOnServiceAndExternalCardEvent e){
        app().announce(e);
    }
    /** While the model waits for the card, the PIN pad's read continues the transaction, as a typed account does. */
    protected void handleEvent(PinpadResponseEvent event) {
        // The flag is cleared before anything else, so a second response for the same prompt finds
        // it false and is dropped. For example, a response without tokens yields a map holding
        // only entryMethod and cardPaymentConfirmMessage. A response with tokens also carries the
        // Base64 tokens and the PIN pad serial.
        if (model().isPpadActive()) {
            model().setPpadActive(false);
            Map additionalData = new HashMap();
            additionalData.put("entryMethod", EntryMethodData.PPAD);
            if (EmvKitUtils.haveTokens(event)) {
                additionalData.put("tokens", EmvKitUtils.getBase64Tokens(event));
                additionalData.put("pinpadSerial", EmvKitUtils.getPinpadSerial(event));
            }
            additionalData.put("cardPaymentConfirmMessage", EmvKitUtils.isConfirm(event));
            // the read is taken here: the card prompt waits on the PIN pad no longer
            app().announce(new AdditionalDataCancelPinpadEvent());
            // The cancel is announced before the transaction begins, so the card prompt is told to
            // stop before the model acts on the PIN pad data.
            model().beginPaymentOnAccountTransaction(additionalData);
        }
    }

    /**
     * Starts with no additional data and leaves the stored option id untouched. The model
     * therefore works with whichever id an earlier handler last stored.
     */
    protected void handleEvent(InitPaymentOnAccountEvent e) {
        model().beginPaymentOnAccountTransaction(new HashMap<>());
    }

    /**
     * Passed on to the application unchanged.
     */
    protected void handleEvent(AdditionalSubMenuRequestEvent event) {
        app().announce(event);
    }

    /**
     * Once the model reports a type, the view switches from type selection to the transaction
     * screen, rendered from the model's terminal representation.
     */
    protected void handleEvent(PaymentOnAccountTypeSelectedEvent e) {
        view().showPaymentOnAccountTransaction(model().getTerminalRepresentation());
    }

    /**
     * The model computes the totals; this handler does not touch the view.
     */
    protected void handleEvent(TotalizeEvent event) {
        model().totalizeTransaction();
    }

    protected void handleEvent(PaymentSelectedEvent event) {
        app().announce(event);
    }

    /**
     * Each segment is added with the event's amount and number and an empty additional-data map,
     * so no extra data travels with a segment from this path.
     */
    protected void handleEvent(AddSegmentEvent event) {
        model().addSegment(event.getAmount(),event.getNumber(), new HashMap<>());
    }

    /**
     * This handler and the next both redraw from the same terminal representation but call
     * different view methods, one for the amount and one for the added segment.
     */
    protected void handleEvent(AdditionalSegmentDataEvent event) {
        view().addAmountView(model().getTerminalRepresentation());
    }

    protected void handleEvent(SegmentAddedEvent event) {
        view().addSegmentView(model().getTerminalRepresentation());
    }

    /**
     * With a transaction in course, cancel only cancels that transaction. With none in course, the
     * same event logs the user off instead.
     */
    protected void handleEvent(CancelTransactionEvent event) {
        if(model().isTransactionInCourse()){
            model().cancelTransaction();
        }else{
            model().logoff();
        }

    }

    protected void handleEvent(LogoffSuccessfulEvent event) {
        app().announce(event);
    }

    /**
     * Under JavaFX the application is asked to move to a selection, identified by the string
     * passed in. Otherwise the view returns to payment-type selection and the additional sub-menu
     * is told to finish, in that order.
     */
    protected void handleEvent(HideProcessingPaymentAccountEvent event) {
        if(Util.IS_JAVAFX){
            app().announce(new SelectionTransactionEvent("3"));
        } else{
            view().selectPaymentType(model().getTerminalRepresentation());
            app().announce(new AdditionalSubMenuFinishEvent());
        }
    }

    /**
     * The view's request is carried out by the model. The resulting ReturnToSelectPerformedEvent
     * is handed to the application by the next handler.
     */
    protected void handleEvent(ReturnToSelectEvent event) {
        model().returnToSelect();
    }

    /**
     * Reached from both view and model registrations.
     */
    protected void handleEvent(ReturnToSelectPerformedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(LogoffPerformedEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ReturnToOptionSelectedEvent event) {
        app().announce(event);
    }

    /**
     * Converted rather than forwarded: the new PaymentSelectedEvent carries only the option id of
     * the view's event.
     */
    protected void handleEvent(TransactionPaymentSelectedEvent event) {
        app().announce(new PaymentSelectedEvent(event.getOptionId()));
    }

    protected void handleEvent(ShowFunctionsMenuEvent event) {
        app().announce(event);
    }


    protected void handleEvent(PinpadCancelEvent event) {
        app().announce(event);
    }

    /**
     * These fields are static, so every instance of this presenter shares them. Each stays null
     * until a registration first resolves it; after that, later constructions reuse the same Class
     * object.
     */
    static Class initPaymentOnAccountEventClass;
    static Class totalizeEventClass;
    static Class addSegmentEventClass;
    static Class cancelTransactionEventClass;
    static Class optionSelectedEventClass;
    static Class returnToSelectPerformedEventClass;
    static Class returnToSelectEventClass;
    static Class transactionPaymentSelectedEventClass;
    static Class showFunctionsMenuEventClass;
    static Class initPaymentServiceEventClass;
    static Class initPaymentOnServiceAndExternalCardEventClass;
    static Class returnToOptionSelectedEventClass;
    static Class logoffPerformedEventClass;
    static Class transactionCanceledEventClass;
    static Class hideProcessingPaymentAccountEventClass;
    static Class additionalSegmentDataEventClass;
    static Class segmentAddedEventClass;
    static Class additionalSubMenuRequestEventClass;
    static Class paymentOnAccountTypeSelectedEventClass;
    static Class paymentSelectedEventClass;

    // Resolves an event class by name for the lazily cached class fields above
    static Class loadClass(String name) {
        // A class that cannot be found is reported as NoClassDefFoundError with the original
        // exception as its cause. Since initCause returns a plain Throwable, the outer catch hands
        // whatever is thrown to rethrow, and the error escapes from the constructor that asked for
        // the class.
        try {
            try {
                return Class.forName(name);
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError().initCause(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased at runtime, so x is thrown as itself, checked or not, without a
     * throws clause naming its type. The RuntimeException return type exists only so callers can
     * write throw rethrow(t); no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
