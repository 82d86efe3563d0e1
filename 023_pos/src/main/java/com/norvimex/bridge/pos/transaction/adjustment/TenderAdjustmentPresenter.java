/*
 * Connects a tender-adjustment screen to its model and to the wider POS application by event
 * wiring. The constructor registers handlers on the view, the model and the application, and each
 * handler casts the incoming event to its concrete type so Java overload resolution picks the
 * matching handleEvent method. Most handlers do one of three things: pass the event on to the
 * model as a command, refresh or reset the view from the model's terminal representation, or
 * re-announce the event (or a derived one) to the application. The one complex handler builds card
 * vouchers for every card payment on a finished ticket and sends them to two printers. Event
 * classes are resolved by name once and cached in static fields shared by every instance.
 */
package com.norvimex.bridge.pos.transaction.adjustment;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.externaldisplay.ExternalDisplayCommand;
import com.norvimex.bridge.pos.devices.externaldisplay.events.ShowExternalDisplayMessagesEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintCardVoucherEvent;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent;
import com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent;
import com.norvimex.bridge.pos.payment.events.PaymentPlanSelectionCanceledEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ValidateAddingCheckPaymentEvent;
import com.norvimex.bridge.pos.sale.events.ReturnToSelectionEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.adjustment.events.AddPaymentEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps no instance state of its own; the application, model and view are held by the Presenter
 * superclass and reached through the typed accessors below.
 */
public class TenderAdjustmentPresenter extends Presenter {

    /**
     * Each registration passes the event's Class so the source can route by type, and an anonymous
     * handler whose only job is a cast plus a call to the overload for that type. The cast relies
     * on the source delivering only events of the registered class; any other type raises
     * ClassCastException inside handle.
     */
    public TenderAdjustmentPresenter(IBridgePosMvpApplication app, ITenderAdjustmentModel model, ITenderAdjustmentView view) {
        super(app, model, view);
        // The conditional uses the cached static Class when it is already set, and otherwise loads
        // it and stores it in the same expression. The first presenter built therefore fills the
        // cache, and later ones skip the name lookup.
        view.whenFinishTransaction(new EventHandler(finishTransactionEventClass != null ? finishTransactionEventClass : (finishTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent"))) {

            public void handle(Event event) {
                handleEvent((FinishTransactionEvent) event);
            }

        });
        view.whenCancelTransactionConfirmed(new EventHandler(cancelTransactionConfirmedEventClass != null ? cancelTransactionConfirmedEventClass : (cancelTransactionConfirmedEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent"))) {

            public void handle(Event event) {
                handleEvent((CancelTransactionConfirmedEvent) event);
            }

        });
        view.whenAddPayment(new EventHandler(addPaymentEventClass != null ? addPaymentEventClass : (addPaymentEventClass = loadClass("com.norvimex.bridge.pos.transaction.adjustment.events.AddPaymentEvent"))) {

            public void handle(Event event) {
                handleEvent((AddPaymentEvent) event);
            }

        });
        // Goes through the view() accessor, which casts getView(), rather than the constructor
        // parameter used by the neighbouring registrations.
        view().whenReturnToSelection(new EventHandler(returnToSelectionEventClass != null ? returnToSelectionEventClass : (returnToSelectionEventClass = loadClass("com.norvimex.bridge.pos.sale.events.ReturnToSelectionEvent"))) {

            public void handle(Event event) {
                handleEvent((ReturnToSelectionEvent) event);
            }

        });
        view.whenClaimMSR(new EventHandler(claimMSREventClass != null ? claimMSREventClass : (claimMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent"))) {

            public void handle(Event event) {
                handleEvent((ClaimMSREvent) event);
            }

        });
        view.whenReleaseMSR(new EventHandler(releaseMSREventClass != null ? releaseMSREventClass : (releaseMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent"))) {

            public void handle(Event event) {
                handleEvent((ReleaseMSREvent) event);
            }

        });
        view.whenClaimMICR(new EventHandler(claimMICREventClass != null ? claimMICREventClass : (claimMICREventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent"))) {

            public void handle(Event event) {
                handleEvent((ClaimMICREvent) event);
            }

        });
        view.whenReleaseMICR(new EventHandler(releaseMICREventClass != null ? releaseMICREventClass : (releaseMICREventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent"))) {

            public void handle(Event event) {
                handleEvent((ReleaseMICREvent) event);
            }

        });
        // Logoff is registered from the view here, from the model further down and from the
        // application at the end. All three registrations share the one cached Class field and
        // reach the same handler, which asks the model to log off.
        view.whenLogoffPerformed(new EventHandler(logoffPerformedEventClass != null ? logoffPerformedEventClass : (logoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent"))) {

            public void handle(Event event) {
                handleEvent((LogoffPerformedEvent) event);
            }

        });
        view.whenValidateAddingCheckPayment(new EventHandler(validateAddingCheckPaymentEventClass != null ? validateAddingCheckPaymentEventClass : (validateAddingCheckPaymentEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ValidateAddingCheckPaymentEvent"))) {

            public void handle(Event event) {
                handleEvent((ValidateAddingCheckPaymentEvent) event);
            }

        });
        view.whenPaymentPlanSelectionCanceled(new EventHandler(paymentPlanSelectionCanceledEventClass != null ? paymentPlanSelectionCanceledEventClass : (paymentPlanSelectionCanceledEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentPlanSelectionCanceledEvent"))) {

            public void handle(Event event) {
                handleEvent((PaymentPlanSelectionCanceledEvent) event);
            }

        });
        // From here on the handlers listen to the model, so they react to the results of commands
        // the presenter issued, such as a transaction starting or a payment being added.
        model.whenStartTransaction(new EventHandler(transactionStartedEventClass != null ? transactionStartedEventClass : (transactionStartedEventClass = loadClass("com.norvimex.bridge.pos.sale.events.TransactionStartedEvent"))) {

            public void handle(Event event) {
                handleEvent((TransactionStartedEvent) event);
            }

        });
        model.whenLogoffSuccessful(new EventHandler(logoffSuccessfulEventClass != null ? logoffSuccessfulEventClass : (logoffSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffSuccessfulEvent"))) {

            public void handle(Event event) {
                handleEvent((LogoffSuccessfulEvent) event);
            }

        });
        model.whenLogoffPerformed(new EventHandler(logoffPerformedEventClass != null ? logoffPerformedEventClass : (logoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent"))) {

            public void handle(Event event) {
                handleEvent((LogoffPerformedEvent) event);
            }

        });
        model.whenPaymentAdded(new EventHandler(paymentAddedEventClass != null ? paymentAddedEventClass : (paymentAddedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentAddedEvent"))) {

            public void handle(Event event) {
                handleEvent((PaymentAddedEvent) event);
            }

        });
        model.whenPaymentAdditionError(new EventHandler(paymentAdditionErrorEventClass != null ? paymentAdditionErrorEventClass : (paymentAdditionErrorEventClass = loadClass("com.norvimex.bridge.pos.payment.events.PaymentAdditionErrorEvent"))) {

            public void handle(Event event) {
                handleEvent((PaymentAdditionErrorEvent) event);
            }

        });
        model.whenAddPaymentTaskStarted(new EventHandler(addPaymentTaskStartedEventClass != null ? addPaymentTaskStartedEventClass : (addPaymentTaskStartedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.AddPaymentTaskStartedEvent"))) {

            public void handle(Event event) {
                handleEvent((AddPaymentTaskStartedEvent) event);
            }

        });
        model.whenAddPaymentTaskFinished(new EventHandler(addPaymentTaskFinishedEventClass != null ? addPaymentTaskFinishedEventClass : (addPaymentTaskFinishedEventClass = loadClass("com.norvimex.bridge.pos.payment.events.AddPaymentTaskFinishedEvent"))) {

            public void handle(Event event) {
                handleEvent((AddPaymentTaskFinishedEvent) event);
            }

        });
        model.whenShowCardPaymentPlans(new EventHandler(showCardPaymentPlansEventClass != null ? showCardPaymentPlansEventClass : (showCardPaymentPlansEventClass = loadClass("com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent"))) {

            public void handle(Event event) {
                handleEvent((ShowCardPaymentPlansEvent) event);
            }

        });
        model.whenTransactionCanceled(new EventHandler(transactionCanceledEventClass != null ? transactionCanceledEventClass : (transactionCanceledEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent"))) {

            public void handle(Event event) {
                handleEvent((TransactionCanceledEvent) event);
            }

        });
        model.whenTransactionFinished(new EventHandler(transactionFinishedEventClass != null ? transactionFinishedEventClass : (transactionFinishedEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent"))) {

            public void handle(Event event) {
                handleEvent((TransactionFinishedEvent) event);
            }

        });
        model.whenOpenCashdrawer(new EventHandler(openCashdrawerEventClass != null ? openCashdrawerEventClass : (openCashdrawerEventClass = loadClass("com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent"))) {

            public void handle(Event event) {
                handleEvent((OpenCashdrawerEvent) event);
            }

        });
        model.whenTaskQueued(new EventHandler(taskQueuedEventClass != null ? taskQueuedEventClass : (taskQueuedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent"))) {

            public void handle(Event event) {
                handleEvent((TaskQueuedEvent) event);
            }

        });
        model.whenTaskFinished(new EventHandler(taskFinishedEventClass != null ? taskFinishedEventClass : (taskFinishedEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskFinishedEvent"))) {

            public void handle(Event event) {
                handleEvent((TaskFinishedEvent) event);
            }

        });
        model.whenTaskExecutionError(new EventHandler(taskExecutionErrorEventClass != null ? taskExecutionErrorEventClass : (taskExecutionErrorEventClass = loadClass("com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent"))) {

            public void handle(Event event) {
                handleEvent((TaskExecutionErrorEvent) event);
            }

        });
        model.whenAuthorizationRequest(new EventHandler(authorizationRequestEventClass != null ? authorizationRequestEventClass : (authorizationRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent"))) {

            public void handle(Event event) {
                handleEvent((AuthorizationRequestEvent) event);
            }

        });
        model.whenExecutePOSPrinterCommand(new EventHandler(executePOSPrinterCommandEventClass != null ? executePOSPrinterCommandEventClass : (executePOSPrinterCommandEventClass = loadClass("com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent"))) {

            public void handle(Event event) {
                handleEvent((ExecutePOSPrinterCommandEvent) event);
            }

        });
        model.whenGeneratePaymentsVouchers(new EventHandler(generatePaymentsVouchersEventClass != null ? generatePaymentsVouchersEventClass : (generatePaymentsVouchersEventClass = loadClass("com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent"))) {

            public void handle(Event event) {
                handleEvent((GeneratePaymentsVouchersEvent) event);
            }

        });
        model.whenAdditionalDataRequest(new EventHandler(additionalDataRequestEventClass != null ? additionalDataRequestEventClass : (additionalDataRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent"))) {

            public void handle(Event event) {
                handleEvent((AdditionalDataRequestEvent) event);
            }

        });
        // The remaining registrations listen on the application: menu selection, screen saver,
        // special login, device data and cash drawer status.
        app.whenOptionSelected(new EventHandler(optionSelectedEventClass != null ? optionSelectedEventClass : (optionSelectedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.OptionSelectedEvent"))) {

            public void handle(Event event) {
                handleEvent((OptionSelectedEvent) event);
            }

        });
        app.whenStartScreenSaver(new EventHandler(startScreenSaverEventClass != null ? startScreenSaverEventClass : (startScreenSaverEventClass = loadClass("com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent"))) {

            public void handle(Event event) {
                handleEvent((StartScreenSaverEvent) event);
            }

        });
        app.whenFinishScreenSaver(new EventHandler(finishScreenSaverEventClass != null ? finishScreenSaverEventClass : (finishScreenSaverEventClass = loadClass("com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent"))) {

            public void handle(Event event) {
                handleEvent((FinishScreenSaverEvent) event);
            }

        });
        app.whenSpecialLoginSuccesful(new EventHandler(specialLoginSuccessfulEventClass != null ? specialLoginSuccessfulEventClass : (specialLoginSuccessfulEventClass = loadClass("com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent"))) {

            public void handle(Event event) {
                handleEvent((SpecialLoginSuccessfulEvent) event);
            }

        });
        app.whenMSRDataOccurred(new EventHandler(msrDataOccurredEventClass != null ? msrDataOccurredEventClass : (msrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent"))) {

            public void handle(Event event) {
                handleEvent((MSRDataOccurredEvent) event);
            }

        });
        app.whenMICRDataOccurred(new EventHandler(micrDataOccurredEventClass != null ? micrDataOccurredEventClass : (micrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent"))) {

            public void handle(Event event) {
                handleEvent((MICRDataOccurredEvent) event);
            }

        });
        app.whenCashdrawerStatusUpdated(new EventHandler(cashdrawerStatusUpdatedEventClass != null ? cashdrawerStatusUpdatedEventClass : (cashdrawerStatusUpdatedEventClass = loadClass("com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent"))) {

            public void handle(Event event) {
                handleEvent((CashdrawerStatusUpdatedEvent) event);
            }

        });
        app.whenLogoffPerformed(new EventHandler(logoffPerformedEventClass != null ? logoffPerformedEventClass : (logoffPerformedEventClass = loadClass("com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent"))) {

            public void handle(Event event) {
                handleEvent((LogoffPerformedEvent) event);
            }

        });
    }

    /**
     * Narrows the superclass view to this screen's interface. A view of any other type would fail
     * here with ClassCastException on the first call.
     */
    protected ITenderAdjustmentView view() {
        return (ITenderAdjustmentView) getView();
    }

    /**
     * Same narrowing for the model. Every handler below goes through this accessor, not through a
     * stored field.
     */
    protected ITenderAdjustmentModel model() {
        return (ITenderAdjustmentModel) getModel();
    }

    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    /**
     * The selection is acted on only when its id equals the id this model already holds;
     * selections for other ids are ignored. The model starts the transaction before the view
     * learns the id, so the view is updated only after the model has accepted the option.
     */
    protected void handleEvent(OptionSelectedEvent event) {
        if (model().getOptionId().equals(event.getOptionId())) {
            model().beginTransaction(event.getOptionId());
            view().setOptionId(event.getOptionId());
        }
    }

    protected void handleEvent(FinishTransactionEvent event) {
        model().finishTransaction();
    }

    protected void handleEvent(CancelTransactionConfirmedEvent event) {
        model().cancelTransaction();
    }

    /**
     * Passes tender id, amount and the event's additional-data map to the model unchanged. The
     * model's result comes back later as PaymentAddedEvent or PaymentAdditionErrorEvent.
     */
    protected void handleEvent(AddPaymentEvent event) {
        model().addPayment(event.getTenderID(), event.getAmount(), event.getAdditionalData());
    }

    /**
     * Decides between reading the check first and adding the payment at once. When the model
     * requires check reading, the view is asked to confirm MICR data and nothing is added yet.
     * Otherwise the payment goes straight to the model with a fresh empty map, and the event's
     * void flag is not passed on.
     */
    protected void handleEvent(ValidateAddingCheckPaymentEvent event) {
        if (model().isCheckReadingRequired()) {
            view().showConfirmMICRDataView(event.getTenderID(), event.getAmount(), event.getVoidFlag());
        } else {
            HashMap additionalData = new HashMap();
            model().addPayment(event.getTenderID(), event.getAmount(), additionalData);
        }
    }

    /**
     * Cancelling plan selection only clears model data. The view is not touched, so any reset of
     * the form has to come from elsewhere.
     */
    protected void handleEvent(PaymentPlanSelectionCanceledEvent event) {
        model().clearData();
    }

    /**
     * With a transaction in course the operator must confirm before leaving. Without one, the form
     * is reset and a TransactionCanceledEvent built from the model's terminal representation is
     * announced directly, without calling model().cancelTransaction().
     */
    protected void handleEvent(ReturnToSelectionEvent event) {
        if (model().isTransactionInCourse()) {
            view().showReturnToSelectionConfirmation();
        } else {
            view().resetForm();
            app().announce(new TransactionCanceledEvent(model().getTerminalRepresentation()));
        }
    }

    /**
     * The form is reset before it is refilled, so no values from an earlier transaction survive.
     * The view is shown only after the update, and the original event is then forwarded so the
     * rest of the application learns the transaction began.
     */
    protected void handleEvent(TransactionStartedEvent event) {
        view().resetForm();
        view().updateForm(model().getTerminalRepresentation());
        view().show();
        app().announce(event);
    }

    /**
     * The application hears of the logoff first; only then does the external display switch to the
     * store-open message.
     */
    protected void handleEvent(LogoffSuccessfulEvent event) {
        app().announce(event);
        showLogoffMsgOnExtDisplay();
    }

    /**
     * Refreshes the whole form from the model after each accepted payment instead of using data
     * carried in the event.
     */
    protected void handleEvent(PaymentAddedEvent event) {
        view().updateForm(model().getTerminalRepresentation());
    }

    /**
     * Uses app().handle, not announce, so the error goes to the application's error handling
     * rather than to other listeners.
     */
    protected void handleEvent(PaymentAdditionErrorEvent event) {
        app().handle(event);
    }

    /**
     * The task id given here must match the one in the finished event below, so the view can end
     * the right waiting state. The type lets the view show which kind of payment is pending.
     */
    protected void handleEvent(AddPaymentTaskStartedEvent event) {
        view().startWaitingPaymentAddition(event.getTaskId(), event.getType());
    }

    /**
     * The wait indicator stops before the finish is announced, so listeners that react to the
     * announcement see a view no longer waiting.
     */
    protected void handleEvent(AddPaymentTaskFinishedEvent event) {
        view().stopWaitingPaymentAddition(event.getTaskId());
        app().announce(event);
    }

    /**
     * Only a visible screen reacts. The form is cleared, the model is flagged as in screen saver
     * and the model logs off, in that order. A hidden screen ignores the screen saver entirely.
     */
    protected void handleEvent(StartScreenSaverEvent event) {
        if (view().isShowing()) {
            view().resetForm();
            model().setScreenSaverActive(true);
            model().logoff();
        }
    }

    /**
     * The flag is cleared whether or not this screen was showing when the screen saver started.
     */
    protected void handleEvent(FinishScreenSaverEvent event) {
        model().setScreenSaverActive(false);
    }

    /**
     * The screen comes back only when both the event and the model report a transaction in course.
     * The form is filled from the event's terminal representation, but the drawer permission is
     * read from the model's. Boolean.TRUE.equals treats a null permission as not allowed. The
     * external display message is sent in every case, even when the screen is not restored.
     */
    protected void handleEvent(SpecialLoginSuccessfulEvent event) {
        if (event.isTransactionInCourse() && model().isTransactionInCourse()) {
            view().updateForm(event.getTerminalRepresentation());
            showView();
            if (Boolean.TRUE.equals(model().getTerminalRepresentation().isCashDrawerOpenAllowed())) {
                app().announce(new OpenCashdrawerEvent());
            }
        }
        showLogoffMsgOnExtDisplay();
    }

    /**
     * Runs through every payment on the ticket and builds vouchers only for those the model
     * classes as card payments. Each card payment has the ticket's document number written into
     * it, even when it gets no voucher. Payments without an account value get no voucher at all.
     */
    protected void handleEvent(GeneratePaymentsVouchersEvent event) {
        TicketData ticket = event.getTicket();
        PaymentData payment;
        for (Iterator pi = ticket.getPayments().iterator(); pi.hasNext(); ) {
            payment = (PaymentData) pi.next();
            if (model().isCardPayment(payment)) {
                payment.put("docNumber", ticket.getDocNumber());
                if (payment.get("account") != null) {
                    // Values the model leaves unset are filled from the ticket. The transaction id
                    // is always overwritten, while terminal code and coupon number are set only
                    // when null. For example, a voucher with no coupon number on ticket
                    // transaction 42 gets coupon number 42.
                    CardVoucherData cardVoucherData = model().buildCardVoucherData(payment);
                    cardVoucherData.setTransactionId(ticket.getTransactionNumber());
                    if (cardVoucherData.getTerminalCode() == null) {
                        cardVoucherData.setTerminalCode(ticket.getTerminalCode());
                    }
                    if (cardVoucherData.getCouponNumber() == null) {
                        cardVoucherData.setCouponNumber(new Integer(ticket.getTransactionNumber()));
                    }
                    // A missing own-credit flag is treated as false, so the unboxing below never
                    // sees null.
                    boolean oOwnCredit = payment.getOwnCredit() == null ? false : payment.getOwnCredit().booleanValue();
                    cardVoucherData.setOwnCredit(oOwnCredit);
                    // Each voucher is announced twice, first as a fiscal-printer voucher event and
                    // then as a POS-printer command built by the model from the same voucher data.
                    app().announce(new PrintCardVoucherEvent(cardVoucherData));
                    app().announce(new ExecutePOSPrinterCommandEvent(model().buildCardVoucherPrinterCommand(cardVoucherData)));
                }
            }
        }
    }

    /**
     * Shows the store-open message after a logoff, read through the model's terminal
     * representation.
     */
    private void showLogoffMsgOnExtDisplay() {
        showExternalMessage(((ITenderAdjustmentModel) getModel()).getTerminalRepresentation().getStoreOpenMessageExtDisplay());
    }

    /**
     * Always sends exactly two lines to the external display, padding a missing line with a single
     * space.
     */
    protected void showExternalMessage(String message) {
        ShowExternalDisplayMessagesEvent sedme = new ShowExternalDisplayMessagesEvent();
        ExternalDisplayCommand command = new ExternalDisplayCommand();
        // An empty message becomes two lines of one space each, so the display is blanked rather
        // than left with old text.
        if (message.length() > 0) {
            // The message is split on the literal "/N/". "Welcome/N/Store open" becomes "Welcome"
            // and "Store open". "A/N/B/N/C" shows only "A" and "B", since later segments are
            // dropped.
            String[] messages = message.split("/N/");
            if (messages.length > 1) {
                command.addLineMessage(messages[0]);
                command.addLineMessage(messages[1]);
            } else {
                command.addLineMessage(message);
                command.addLineMessage(" ");
            }
        } else {
            command.addLineMessage(" ");
            command.addLineMessage(" ");
        }
        sedme.setCommand(command);
        app().announce(sedme);
    }

    /**
     * The plan choice is left to the view. A cancel comes back as
     * PaymentPlanSelectionCanceledEvent.
     */
    protected void handleEvent(ShowCardPaymentPlansEvent event) {
        view().showCardPaymentPlans(event);
    }

    /**
     * Cancelled and finished transactions are handled alike: the form is reset before the event is
     * passed on, so the screen is clear before other listeners act.
     */
    protected void handleEvent(TransactionCanceledEvent event) {
        view().resetForm();
        app().announce(event);
    }

    protected void handleEvent(TransactionFinishedEvent event) {
        view().resetForm();
        app().announce(event);
    }

    /**
     * Raw swipe and check-reader data goes to the view, which decides how to use it on the current
     * form.
     */
    protected void handleEvent(MSRDataOccurredEvent event) {
        view().processMSRDataOccurred(event);
    }

    protected void handleEvent(MICRDataOccurredEvent event) {
        view().processMICRDataOccurred(event);
    }

    /**
     * The device claim and release requests from the view are forwarded to the application
     * unchanged; this class claims no devices itself.
     */
    protected void handleEvent(ClaimMSREvent event) {
        app().announce(event);
    }

    protected void handleEvent(ReleaseMSREvent event) {
        app().announce(event);
    }

    protected void handleEvent(ClaimMICREvent event) {
        app().announce(event);
    }

    protected void handleEvent(ReleaseMICREvent event) {
        app().announce(event);
    }

    /**
     * Drawer-open requests reach this handler from the model's event and are forwarded; the
     * special-login handler announces the same event type itself.
     */
    protected void handleEvent(OpenCashdrawerEvent event) {
        app().announce(event);
    }

    protected void handleEvent(AdditionalDataRequestEvent event) {
        app().announce(event);
    }

    /**
     * Copies only the opened state into the model, so the model can track the physical drawer.
     */
    protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
        model().setCashdrawerOpened(event.isOpened());
    }

    /**
     * Every queued task locks input and every finished task unlocks it. No count is kept here, so
     * one finish unlocks even if more tasks are still queued.
     */
    protected void handleEvent(TaskQueuedEvent event) {
        app().announce(new LockInputEvent());
    }

    protected void handleEvent(TaskFinishedEvent event) {
        app().announce(new UnlockInputEvent());
    }

    /**
     * Only the exception inside the event reaches the application's error handling; the event
     * itself is not forwarded.
     */
    protected void handleEvent(TaskExecutionErrorEvent event) {
        app().handle(event.getException());
    }

    /**
     * Whichever of the three sources reports the logoff, the model alone performs it.
     */
    protected void handleEvent(LogoffPerformedEvent event) {
        model().logoff();
    }

    /**
     * Authorization requests from the model are passed to the application unchanged to be answered
     * there.
     */
    protected void handleEvent(AuthorizationRequestEvent request) {
        app().announce(request);
    }

    /**
     * Printer commands raised by the model are forwarded here, in the same way the voucher handler
     * forwards the commands it builds.
     */
    protected void handleEvent(ExecutePOSPrinterCommandEvent event) {
        app().announce(event);
    }

    // Resolves an event type by name; a missing class surfaces as an unchecked error.
    static Class loadClass(String name) {
        // Turning the checked exception into an error lets the call sit inside the constructor's
        // conditional expressions. initCause keeps the ClassNotFoundException as the cause, and
        // the cast is needed because initCause returns Throwable.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * Each of these caches holds one event Class. It stays null until the constructor first needs
     * it, and being static, it is shared by all presenters of this type.
     */
    static Class finishTransactionEventClass;

    static Class cancelTransactionConfirmedEventClass;

    static Class addPaymentEventClass;

    static Class returnToSelectionEventClass;

    static Class claimMSREventClass;

    static Class releaseMSREventClass;

    static Class claimMICREventClass;

    static Class releaseMICREventClass;

    /**
     * The one cache used by three registrations: the logoff events from the view, the model and
     * the application.
     */
    static Class logoffPerformedEventClass;

    static Class validateAddingCheckPaymentEventClass;

    static Class paymentPlanSelectionCanceledEventClass;

    static Class transactionStartedEventClass;

    static Class logoffSuccessfulEventClass;

    static Class paymentAddedEventClass;

    static Class paymentAdditionErrorEventClass;

    static Class addPaymentTaskStartedEventClass;

    static Class addPaymentTaskFinishedEventClass;

    static Class showCardPaymentPlansEventClass;

    static Class transactionCanceledEventClass;

    static Class transactionFinishedEventClass;

    static Class openCashdrawerEventClass;

    static Class taskQueuedEventClass;

    static Class taskFinishedEventClass;

    static Class taskExecutionErrorEventClass;

    static Class authorizationRequestEventClass;

    static Class executePOSPrinterCommandEventClass;

    static Class generatePaymentsVouchersEventClass;

    static Class additionalDataRequestEventClass;

    static Class optionSelectedEventClass;

    static Class startScreenSaverEventClass;

    static Class finishScreenSaverEventClass;

    static Class specialLoginSuccessfulEventClass;

    static Class msrDataOccurredEventClass;

    static Class micrDataOccurredEventClass;

    static Class cashdrawerStatusUpdatedEventClass;

}
