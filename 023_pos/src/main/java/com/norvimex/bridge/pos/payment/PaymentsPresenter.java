/*
 * Drives the payment screen of a sale through three sets of registrations, all made once in the
 * constructor. Each event from the view, the model or the application gets an EventHandler that
 * either calls one of the typed handleEvent overloads or passes the event on with app().announce.
 * Control usually runs from view to model and back: the operator adds a payment, the model reports
 * PaymentAddedEvent, and once the ticket is paid the model is told to finish the transaction. The
 * model's finished ticket is the state the cash drawer handlers share: it decides whether closing
 * the drawer completes the sale. Card reader data, check reader data and drawer status are acted
 * on only while the view is showing.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.credit.events.PaymentCreditCardEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintCardVoucherEvent;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.franking.events.BeginFrankingRequestEvent;
import com.norvimex.bridge.pos.login.events.SpecialLogoffSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.AddCardPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCashPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCheckPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ForeignQuoteInfoSuccessEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.GetForeignQuoteInfoEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.RetryFinishTransactionEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageAcceptEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowConfirmMSREvent;
import com.norvimex.bridge.pos.payment.events.ShowConfirmTenderSurchargeEvent;
import com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelPageChangedSuccesfulEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.SuspendTransactionSuccessfulEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.tasks.events.TaskExecutionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionErrorEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * Presenter for the payments of a sale. It connects view, model and application events: operator
 * actions go to the model, model results go to the view, and device and transaction events are
 * passed on to the application.
 */
public class PaymentsPresenter extends Presenter {

    /**
     * super(app, model, view) runs first, so the app(), model() and view() accessors used inside
     * the handlers refer to these objects. Each anonymous EventHandler is built with the event
     * class it listens for and casts the incoming Event to that class before dispatching, so each
     * cast relies on the when... method delivering only events of the class given.
     */
    public PaymentsPresenter(IBridgePosMvpApplication app, IPaymentsModel model, IPaymentsView view) {
        super(app, model, view);

        // View events are the operator's actions. Most of them go to a handleEvent overload that
        // calls the model, and only the last group of registrations is passed on to the
        // application unchanged.
        view.whenAddCashPayment(new EventHandler(AddCashPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((AddCashPaymentEvent) e);
            }
        });
        view.whenAddCheckPayment(new EventHandler(AddCheckPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((AddCheckPaymentEvent) e);
            }
        });
        view.whenAddCardPayment(new EventHandler(AddCardPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((AddCardPaymentEvent) e);
            }
        });
        view.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((CancelTransactionEvent) e);
            }
        });
        view.whenCancelTransactionConfirmed(new EventHandler(CancelTransactionConfirmedEvent.class) {
            public void handle(Event e) {
                handleEvent((CancelTransactionConfirmedEvent) e);
            }
        });
        view.whenReasonCancelTransactionConfirmed(new EventHandler(ReasonCancelTransactionConfirmedEvent.class) {
            public void handle(Event e) {
                handleEvent((ReasonCancelTransactionConfirmedEvent) e);
            }
        });
        view.whenReasonCancelPageFind(new EventHandler(ReasonCancelPageFindEvent.class) {
            public void handle(Event e) {
                handleEvent((ReasonCancelPageFindEvent) e);
            }
        });
        view.whenRetryFinishTransaction(new EventHandler(RetryFinishTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((RetryFinishTransactionEvent) e);
            }
        });
        view.whenGetForeignQuoteInfo(new EventHandler(GetForeignQuoteInfoEvent.class) {
            public void handle(Event e) {
                handleEvent((GetForeignQuoteInfoEvent) e);
            }
        });
        view.whenShowChangeMessageAcceptEvent(new EventHandler(ShowChangeMessageAcceptEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowChangeMessageAcceptEvent) e);
            }
        });
        view.whenShowPromotions(new EventHandler(ShowPromotionsEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowPromotionsEvent) e);
            }
        });
        view.whenReturnToSales(new EventHandler(ReturnToSalesEvent.class) {
            public void handle(Event e) {
                handleEvent((ReturnToSalesEvent) e);
            }
        });
        // A logoff from the view is not announced; it becomes model().logoff(), unlike the special
        // logoff below, which is only passed on.
        view.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((LogoffPerformedEvent) e);
            }
        });
        view.whenSpecialLogoffPerformed(new EventHandler(SpecialLogoffPerformedEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        view.whenForceReturnToSelection(new EventHandler(ForceReturnToSelectionEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        view.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        // Claiming and releasing the card and check readers is left to the application; this
        // presenter only forwards the view's claim and release requests unchanged.
        view.whenClaimMSR(new EventHandler(ClaimMSREvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        view.whenReleaseMSR(new EventHandler(ReleaseMSREvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        view.whenClaimMICR(new EventHandler(ClaimMICREvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        view.whenReleaseMICR(new EventHandler(ReleaseMICREvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });

        // Model events are the results of work started by the handlers above. The ones that change
        // the screen go through handleEvent, while printer commands, drawer opening, authorization
        // and additional data requests, franking, special logoff and audit events are announced
        // unchanged for other parts of the application to serve.
        model.whenPaymentAdded(new EventHandler(PaymentAddedEvent.class) {
            public void handle(Event e) {
                handleEvent((PaymentAddedEvent) e);
            }
        });
        model.whenTransactionFinished(new EventHandler(TransactionFinishedEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionFinishedEvent) e);
            }
        });
        model.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionCanceledEvent) e);
            }
        });
        model.whenFinishTransactionError(new EventHandler(FinishTransactionErrorEvent.class) {
            public void handle(Event e) {
                handleEvent((FinishTransactionErrorEvent) e);
            }
        });
        // A task failure skips the view entirely: only its exception goes to the application's
        // error handling, and the event itself is not announced.
        model.whenTaskExecutionError(new EventHandler(TaskExecutionErrorEvent.class) {
            public void handle(Event e) {
                app().handle(((TaskExecutionErrorEvent) e).getException());
            }
        });
        model.whenShowChangeMessage(new EventHandler(ShowChangeMessageEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowChangeMessageEvent) e);
            }
        });
        model.whenShowCashdrawerOpenedMessage(new EventHandler(ShowCashdrawerOpenedMessageEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowCashdrawerOpenedMessageEvent) e);
            }
        });
        model.whenShowCardPaymentPlans(new EventHandler(ShowCardPaymentPlansEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowCardPaymentPlansEvent) e);
            }
        });
        model.whenShowProcessingPayment(new EventHandler(ShowProcessingPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowProcessingPaymentEvent) e);
            }
        });
        model.whenHideProcessingPayment(new EventHandler(HideProcessingPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((HideProcessingPaymentEvent) e);
            }
        });
        model.whenShowConfirmMSR(new EventHandler(ShowConfirmMSREvent.class) {
            public void handle(Event e) {
                handleEvent((ShowConfirmMSREvent) e);
            }
        });
        model.whenShowConfirmTenderSurcharge(new EventHandler(ShowConfirmTenderSurchargeEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowConfirmTenderSurchargeEvent) e);
            }
        });
        model.whenForeignQuoteInfoSuccess(new EventHandler(ForeignQuoteInfoSuccessEvent.class) {
            public void handle(Event e) {
                handleEvent((ForeignQuoteInfoSuccessEvent) e);
            }
        });
        model.whenFindReasonSaleCancelSuccesful(new EventHandler(FindReasonSaleCancelSuccesfulEvent.class) {
            public void handle(Event e) {
                handleEvent((FindReasonSaleCancelSuccesfulEvent) e);
            }
        });
        model.whenFindReasonSaleCancelPageChangedSuccesful(
                new EventHandler(FindReasonSaleCancelPageChangedSuccesfulEvent.class) {
            public void handle(Event e) {
                handleEvent((FindReasonSaleCancelPageChangedSuccesfulEvent) e);
            }
        });
        model.whenGeneratePaymentsVouchers(new EventHandler(GeneratePaymentsVouchersEvent.class) {
            public void handle(Event e) {
                handleEvent((GeneratePaymentsVouchersEvent) e);
            }
        });
        model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        // Unlike the POS printer command above, this one goes through its own handleEvent
        // overload, whose body only announces it as well.
        model.whenExecutePrinterCommand(new EventHandler(ExecutePrinterCommandEvent.class) {
            public void handle(Event e) {
                handleEvent((ExecutePrinterCommandEvent) e);
            }
        });
        model.whenOpenCashdrawer(new EventHandler(OpenCashdrawerEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        model.whenAdditionalDataRequest(new EventHandler(AdditionalDataRequestEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        model.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent) e);
            }
        });
        model.whenBeginFrankingRequest(new EventHandler(BeginFrankingRequestEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        model.whenSpecialLogoffSuccessful(new EventHandler(SpecialLogoffSuccessfulEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        model.whenSuspendTransactionSuccessful(new EventHandler(SuspendTransactionSuccessfulEvent.class) {
            public void handle(Event e) {
                handleEvent((SuspendTransactionSuccessfulEvent) e);
            }
        });
        model.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });
        model.whenReturnToSales(new EventHandler(ReturnToSalesEvent.class) {
            public void handle(Event e) {
                handleEvent((ReturnToSalesEvent) e);
            }
        });

        // Application events are the sale reaching payment, card and check reader data, drawer
        // status changes and the screen saver starting or stopping.
        app.whenPaymentSelected(new EventHandler(PaymentSelectedEvent.class) {
            public void handle(Event e) {
                handleEvent((PaymentSelectedEvent) e);
            }
        });
        // the customer credit's payment item added, its transaction goes to payment as a sale does
        app.whenPaymentCreditCard(new EventHandler(PaymentCreditCardEvent.class) {
            public void handle(Event e) {
                // The credit card event is rewritten as a PaymentSelectedEvent with the same
                // option id, so both paths share one handler and show the view in the same way.
                handleEvent(new PaymentSelectedEvent(((PaymentCreditCardEvent) e).getOptionId()));
            }
        });
        app.whenMSRDataOccurred(new EventHandler(MSRDataOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((MSRDataOccurredEvent) e);
            }
        });
        app.whenMICRDataOccurred(new EventHandler(MICRDataOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((MICRDataOccurredEvent) e);
            }
        });
        app.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
            public void handle(Event e) {
                handleEvent((CashdrawerStatusUpdatedEvent) e);
            }
        });
        app.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
            public void handle(Event e) {
                handleEvent((StartScreenSaverEvent) e);
            }
        });
        app.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class) {
            public void handle(Event e) {
                handleEvent((FinishScreenSaverEvent) e);
            }
        });
    }

    /**
     * These are narrowing accessors: the constructor takes an IPaymentsView, an IPaymentsModel and
     * an IBridgePosMvpApplication and hands them to the base class, so these casts of the stored
     * objects hold for this presenter.
     */
    protected IPaymentsView view() {
        return (IPaymentsView) getView();
    }

    protected IPaymentsModel model() {
        return (IPaymentsModel) getModel();
    }

    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    /**
     * The sale goes to payment: the option chosen is set on the view, which is shown with the
     * current totals.
     */
    protected void handleEvent(PaymentSelectedEvent event) {
        // The steps run in a fixed order: the option id is set, the form is filled from a fresh
        // terminal representation, and showView runs; the model's external display update comes
        // last, after the screen is visible.
        view().setOptionId(event.getOptionId());
        view().updateForm(model().getTerminalRepresentation());
        showView();
        model().showPaymentExtDisplay();
    }

    protected void handleEvent(AddCashPaymentEvent event) {
        model().addCashPayment(event.getTenderID(), event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
    }

    protected void handleEvent(AddCheckPaymentEvent event) {
        model().addCheckPayment(event.getTenderID(), event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
    }

    /**
     * The tender id under "paymentMethod" picks the route: credit, monedero or gift card, and any
     * other tender goes to the generic card payment.
     */
    protected void handleEvent(AddCardPaymentEvent event) {
        // The tender id is read from the "paymentMethod" entry of the additional data map. The
        // view's isCredit, isMonedero and isGiftCard checks run in that order and the first match
        // wins; for example, a tender that both isMonedero and isGiftCard accept is sent with the
        // label MONEDERO, never GIFTCARD.
        Integer tenderId = (Integer) event.getAdditionalData().get("paymentMethod");
        if (view().isCredit(tenderId)) {
            model().addCreditPayment(event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
        } else if (view().isMonedero(tenderId)) {
            model().addMonederoGiftCardPayment(event.getAmount(), event.getVoidFlag(), event.getAdditionalData(),
                    "MONEDERO");
        } else if (view().isGiftCard(tenderId)) {
            model().addMonederoGiftCardPayment(event.getAmount(), event.getVoidFlag(), event.getAdditionalData(),
                    "GIFTCARD");
        } else {
            model().addCardPayment(event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
        }
        // The card data confirmation popup is hidden on every route, including the generic card
        // one, after the payment has been handed to the model.
        view().hideConfirmMSRDataView();
    }

    /**
     * Once the ticket is fully paid the model finishes the transaction with no further action.
     */
    protected void handleEvent(PaymentAddedEvent event) {
        // The processing indicator is hidden and the form refreshed before the paid check, so the
        // last payment is on screen even when finishing the transaction starts right after.
        view().hideProcessingPayment();
        view().updateForm(model().getTerminalRepresentation());
        if (model().getTerminalRepresentation().getSessionData().getTicket().isPaid()) {
            model().finishTransaction();
        }
    }

    /**
     * With a transaction in course the operator must confirm the cancel; with none the user is
     * logged off.
     */
    protected void handleEvent(CancelTransactionEvent event) {
        if (model().isTransactionInCourse()) {
            view().showCancelConfirmation();
        } else {
            model().logoff();
        }
    }

    protected void handleEvent(CancelTransactionConfirmedEvent event) {
        // A confirmed cancel does not cancel yet: it first asks for one page of cancel reasons,
        // with the page size set by the view. The answer comes back as
        // FindReasonSaleCancelSuccesfulEvent, which decides whether reasons are shown.
        model().findReasonSaleCancel(view().getCancelReasonItemsPerPage());
    }

    /**
     * Cancel reasons are asked for only when there is at least one; otherwise the transaction is
     * canceled without a reason.
     */
    protected void handleEvent(FindReasonSaleCancelSuccesfulEvent event) {
        // A null list and an empty list are treated alike. With zero reasons the sale is canceled
        // at once through the no-argument cancelTransaction; with one or more the reason popup
        // opens, and confirming it later calls the two-argument overload.
        if (event.getRepresentation().getReasonDataList() != null
                && event.getRepresentation().getReasonDataList().size() > 0) {
            view().showCancelReason(event.getRepresentation());
        } else {
            model().cancelTransaction();
        }
    }

    /**
     * Paging inside the reason popup: ReasonCancelPageFindEvent asks the model for another page,
     * and this handler puts the result into the popup already open instead of calling
     * showCancelReason again.
     */
    protected void handleEvent(FindReasonSaleCancelPageChangedSuccesfulEvent event) {
        view().updateCancelReasonPage(event.getRepresentation());
    }

    protected void handleEvent(ReasonCancelTransactionConfirmedEvent event) {
        model().cancelTransaction(event.getReasonCode(), event.getReasonText());
    }

    protected void handleEvent(ReasonCancelPageFindEvent event) {
        model().findReasonSaleCancelPageChanged(event.getPageNumber(), event.getItemsPerPage());
    }

    /**
     * This is the same model call that PaymentAddedEvent makes once the ticket is paid, repeated
     * here at the operator's request.
     */
    protected void handleEvent(RetryFinishTransactionEvent event) {
        model().finishTransaction();
    }

    protected void handleEvent(GetForeignQuoteInfoEvent event) {
        model().getForeignQuoteInfo(event.getTenderID());
    }

    protected void handleEvent(ForeignQuoteInfoSuccessEvent event) {
        view().setForeignQuoteInfo(event.getForeignQuote(), event.getForeignTotal(), event.getCurrency());
    }

    /**
     * A failed payment leaves the processing indicator; it is hidden before the error is shown.
     */
    protected void handleEvent(ErrorOccurredEvent event) {
        view().hideProcessingPayment();
        app().announce(event);
    }

    protected void handleEvent(ShowPromotionsEvent event) {
        app().announce(event);
    }

    protected void handleEvent(ReturnToSalesEvent event) {
        // This is reached both from the view and from the model; either way the payment view is
        // hidden first and the event is then passed on unchanged.
        view().hide();
        app().announce(event);
    }

    protected void handleEvent(LogoffPerformedEvent event) {
        model().logoff();
    }

    /**
     * Finishing, canceling and suspending each reset the form before announcing, so the next sale
     * that reaches payment starts from an empty form; canceling also announces a
     * ReleaseScannerEvent after the cancel itself.
     */
    protected void handleEvent(TransactionFinishedEvent event) {
        view().resetForm();
        app().announce(event);
    }

    protected void handleEvent(TransactionCanceledEvent event) {
        view().resetForm();
        app().announce(event);
        app().announce(new ReleaseScannerEvent());
    }

    protected void handleEvent(SuspendTransactionSuccessfulEvent event) {
        view().resetForm();
        app().announce(event);
    }

    protected void handleEvent(FinishTransactionErrorEvent event) {
        // The event itself is given to the view as the error, and the operator's retry comes back
        // through RetryFinishTransactionEvent.
        view().showErrorFinishingTransaction(event);
    }

    /**
     * The accept button of the change message is enabled only when the drawer does not have to be
     * closed first; then closing the drawer finishes the transaction.
     */
    protected void handleEvent(ShowChangeMessageEvent event) {
        // The accept flag is the negation of must-close: for example, true gives Boolean.FALSE, so
        // the change popup cannot be accepted and the sale is finished later by the drawer-closed
        // path. The Boolean is unboxed here, so it must not be null.
        view().showChangeMessage(event.getChange(),
                Boolean.valueOf(!event.getMustCloseCashdrawerBeforeTransaction().booleanValue()));
    }

    protected void handleEvent(ShowChangeMessageAcceptEvent event) {
        // Accepting the change message is one of three ways into finishCashdrawerTransaction; the
        // others are the drawer-opened message when closing is not required and the drawer-closed
        // status update.
        finishCashdrawerTransaction();
    }

    /**
     * If the drawer must be closed before the next transaction the operator is told so, while this
     * view is showing; otherwise the transaction is finished at once.
     */
    protected void handleEvent(ShowCashdrawerOpenedMessageEvent event) {
        // When closing is required and the view is hidden, nothing is shown and nothing finishes
        // here; completion then waits for the drawer-closed status, which also needs the view to
        // be showing.
        if (event.getMustCloseCashdrawerBeforeTransaction().booleanValue()) {
            if (view().isShowing()) {
                view().showCashdrawerOpenedMessage();
            }
        } else {
            finishCashdrawerTransaction();
        }
    }

    /**
     * A closed drawer completes the pending transaction, when this view is showing and a finished
     * ticket exists.
     */
    protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
        // All three conditions must hold, so a close reported while the view is hidden, or when
        // there is no finished ticket, is ignored. For example, an update with isOpened true does
        // nothing, and the later close with a finished ticket completes the sale.
        if (view().isShowing() && !event.isOpened() && model().getFinishedTicket() != null) {
            finishCashdrawerTransaction();
        }
    }

    /**
     * This does nothing without a finished ticket. Otherwise the form is reset first, then the
     * model is asked to frank the ticket's payments; TransactionFinishedEvent is announced here
     * only when processPaymentsFranking returns false, so a true result means the finish is not
     * announced by this method.
     */
    private void finishCashdrawerTransaction() {
        if (model().getFinishedTicket() != null) {
            view().resetForm();
            if (!model().processPaymentsFranking(model().getFinishedTicket())) {
                app().announce(new TransactionFinishedEvent(model().getFinishedTicket()));
            }
        }
    }

    protected void handleEvent(ShowCardPaymentPlansEvent event) {
        view().showCardPaymentPlans(event);
    }

    protected void handleEvent(ShowProcessingPaymentEvent event) {
        // The indicator is shown only on a visible view, but the hide handler below has no such
        // check, so a hide request always reaches the view.
        if (view().isShowing()) {
            view().showProcessingPayment(event.getAdditionalData());
        }
    }

    protected void handleEvent(HideProcessingPaymentEvent event) {
        view().hideProcessingPayment();
    }

    protected void handleEvent(ShowConfirmMSREvent event) {
        view().showConfirmMSRDataView(event.getAmount(), event.getTenderId(), event.getVoidFlag(),
                event.getAdditionalData());
    }

    protected void handleEvent(ShowConfirmTenderSurchargeEvent event) {
        // The callback carried by the event is handed to the view, so the operator's answer to the
        // surcharge goes to that callback and not to a handler registered here.
        view().showTenderSurchargeConfirmation(event.getAmount(), event.getCallback());
    }

    protected void handleEvent(ExecutePrinterCommandEvent event) {
        app().announce(event);
    }

    /**
     * Card data is given to the view only while it is showing.
     */
    protected void handleEvent(MSRDataOccurredEvent event) {
        if (view().isShowing()) {
            view().processMSRDataOccurred(event);
        }
    }

    /**
     * This follows the same visibility rule as card data: check reader data that arrives while the
     * view is hidden is dropped, not queued.
     */
    protected void handleEvent(MICRDataOccurredEvent event) {
        if (view().isShowing()) {
            view().processMICRDataOccurred(event);
        }
    }

    protected void handleEvent(StartScreenSaverEvent event) {
        // Only the model's screen saver flag changes; the view is left as it is.
        model().setScreenSaverActive(true);
    }

    protected void handleEvent(FinishScreenSaverEvent event) {
        model().setScreenSaverActive(false);
    }

    /**
     * Prints a voucher for each card payment of the ticket that carries an account, unless the
     * ticket is a training one or another screen owns the sale.
     */
    protected void handleEvent(GeneratePaymentsVouchersEvent event) {
        TicketData ticket = event.getTicket();
        // A training ticket or a hidden view ends the method before any payment is touched, so no
        // docNumber is written either.
        if (ticket.getTrainingModeFlag() || !view().isShowing()) {
            return;
        }
        for (Iterator i = ticket.getPayments().iterator(); i.hasNext();) {
            PaymentData payment = (PaymentData) i.next();
            if (model().isCardPayment(payment)) {
                // docNumber is written into every card payment, with or without an account: the
                // fiscal POS number left-padded with zeros to 4 characters, a dash, then the
                // document number padded to 8. For example, 12 and 345 give 0012-00000345, and
                // values already at or beyond those lengths are not cut.
                payment.put("docNumber", StringUtils.leftPad(ticket.getFiscalPosNumber(), 4, "0") + "-"
                        + StringUtils.leftPad(ticket.getDocNumber(), 8, "0"));
                // Only card payments that carry an account get a voucher; the others keep just the
                // docNumber.
                if (payment.get("account") != null) {
                    CardVoucherData cardVoucherData = model().buildCardVoucherData(payment);
                    // The transaction id always comes from the ticket, while the terminal code and
                    // coupon number fall back to the ticket only when buildCardVoucherData left
                    // them null.
                    cardVoucherData.setTransactionId(ticket.getTransactionNumber());
                    if (cardVoucherData.getTerminalCode() == null) {
                        cardVoucherData.setTerminalCode(ticket.getTerminalCode());
                    }
                    if (cardVoucherData.getCouponNumber() == null) {
                        cardVoucherData.setCouponNumber(new Integer(ticket.getTransactionNumber()));
                    }
                    // A null own-credit flag counts as false.
                    cardVoucherData.setOwnCredit(payment.getOwnCredit() != null && payment.getOwnCredit().booleanValue());
                    // Each voucher produces two announcements in this order: the
                    // PrintCardVoucherEvent with the data, then the POS printer command the model
                    // builds from that same data.
                    app().announce(new PrintCardVoucherEvent(cardVoucherData));
                    app().announce(new ExecutePOSPrinterCommandEvent(model().buildCardVoucherPrinterCommand(cardVoucherData)));
                }
            }
        }
    }
}
