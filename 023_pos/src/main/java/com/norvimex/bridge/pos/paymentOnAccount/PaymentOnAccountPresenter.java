/*
 * Drives a point-of-sale payment-on-account screen by relaying events between its view, its model
 * and the application event bus. The constructor subscribes an anonymous handler for each event
 * type on the view, the model or the application, and each handler casts the generic event and
 * calls the matching overloaded handleEvent. Handlers either re-announce the event on the
 * application bus (device claims and releases, errors, authorization requests), ask the model to
 * do work (add payments, finish or cancel transactions, look up cancel reasons), or refresh the
 * view from the model's terminal representation. A payment reaches the model, the model raises
 * PaymentAddedEvent, and once the ticket is paid the presenter calls finishTransaction. Change and
 * cash drawer events then call finishCashdrawerTransaction, and the model's finished ticket
 * decides whether that step does anything.
 */
package com.norvimex.bridge.pos.paymentOnAccount;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.credit.events.SelectCreditCardAcceptedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.OpenCashdrawerEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintCardVoucherEvent;
import com.norvimex.bridge.pos.devices.micr.events.ClaimMICREvent;
import com.norvimex.bridge.pos.devices.micr.events.MICRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.micr.events.ReleaseMICREvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseCredMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.ReleaseMSREvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ActivationMGCAcceptedEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ActivationMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.AddMonederoGiftCardEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.BalanceTransferMGCDestinationEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.BalanceTransferMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ChargeMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.RefundChargeMGCEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ShowBalanceMGCAcceptedEvent;
import com.norvimex.bridge.pos.monederogiftcard.events.ShowBalanceMGCEvent;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.pos.payment.events.AddCardPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCashPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCheckPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddNCCPaymentEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.payment.events.GetForeignQuoteInfoEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;
import com.norvimex.bridge.pos.payment.events.PaymentNCCSelectionCanceledEvent;
import com.norvimex.bridge.pos.payment.events.PaymentPlanSelectionCanceledEvent;
import com.norvimex.bridge.pos.payment.events.RetryFinishTransactionEvent;
import com.norvimex.bridge.pos.payment.events.ShowCardPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageAcceptEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageEvent;
import com.norvimex.bridge.pos.payment.events.ShowNCCPaymentPlansEvent;
import com.norvimex.bridge.pos.payment.events.ShowProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ShowSelectCreditCardToPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ValidateAddingCheckPaymentEvent;
import com.norvimex.bridge.pos.reason.events.FindReasonSaleCancelSuccesfulEvent;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelPageFindEvent;
import com.norvimex.bridge.pos.sale.events.ReasonCancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.sale.events.RegisterTimePaymentEvent;
import com.norvimex.bridge.pos.sale.events.TransactionStartedEvent;
import com.norvimex.bridge.pos.screensaver.events.FinishScreenSaverEvent;
import com.norvimex.bridge.pos.selection.events.ForceReturnToSelectionEvent;
import com.norvimex.bridge.pos.selection.events.LogoffPerformedEvent;
import com.norvimex.bridge.pos.selection.events.SpecialLogoffPerformedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionConfirmedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.FinishTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class PaymentOnAccountPresenter extends Presenter {
    /**
     * Each handler is keyed by an event class and casts to that class, so the cast fixes at
     * compile time which handleEvent overload runs. Events of one type coming from different
     * sources reach the same overload. For example, FinishTransactionEvent from the view and from
     * the model both end in finishTransaction followed by resetForm.
     */
    public PaymentOnAccountPresenter(IBridgePosMvpApplication app, IPaymentOnAccountModel model, IPaymentOnAccountView view) {
        super(app, model, view);

        view.whenAddMonederoGiftCard(new EventHandler(AddMonederoGiftCardEvent.class) {
            public void handle(Event e) {
                handleEvent((AddMonederoGiftCardEvent) e);
            }
        });

        view.whenFinishTransaction(new EventHandler(FinishTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((FinishTransactionEvent) e);
            }
        });

        view.whenLogoffPerformed(new EventHandler(LogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((LogoffPerformedEvent)e);
            }
        });

        view.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((CancelTransactionEvent)e);
            }
        });

        view.whenSpecialLogoffPerformed(new EventHandler(SpecialLogoffPerformedEvent.class) {
            public void handle(Event e) {
                handleEvent((SpecialLogoffPerformedEvent)e);
            }
        });

        view.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent)e);
            }
        });

        // This is the one registration that calls no presenter method. The event goes to the
        // application bus unchanged.
        view.whenForceReturnToSelection(new EventHandler(ForceReturnToSelectionEvent.class) {
            public void handle(Event e) {
                app().announce(e);
            }
        });

        view.whenCancelTransactionConfirmed(new EventHandler(CancelTransactionConfirmedEvent.class) {
            public void handle(Event e) {
                handleEvent((CancelTransactionConfirmedEvent)e);
            }
        });

        view.whenRegisterTimePayment(new EventHandler(RegisterTimePaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((RegisterTimePaymentEvent)e);
            }
        });

        view.whenAddCashPayment(new EventHandler(AddCashPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((AddCashPaymentEvent)e);
            }
        });

        view.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
            public void handle(Event e) {
                handleEvent((ReleaseScannerEvent)e);
            }
        });

        view.whenAddCheckPayment(new EventHandler(AddCheckPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((AddCheckPaymentEvent)e);
            }
        });

        view.whenAddCardPayment(new EventHandler(AddCardPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((AddCardPaymentEvent)e);
            }
        });

        view.whenReasonCancelTransactionConfirmed(new EventHandler(ReasonCancelTransactionConfirmedEvent.class) {
            public void handle(Event e) {
                handleEvent((ReasonCancelTransactionConfirmedEvent)e);
            }
        });

        view.whenReasonCancelPageFind(new EventHandler(ReasonCancelPageFindEvent.class) {
            public void handle(Event e) {
                handleEvent((ReasonCancelPageFindEvent)e);
            }
        });

        view.whenRetryFinishTransaction(new EventHandler(RetryFinishTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((RetryFinishTransactionEvent)e);
            }
        });

        view.whenGetForeignQuoteInfo(new EventHandler(GetForeignQuoteInfoEvent.class) {
            public void handle(Event e) {
                handleEvent((GetForeignQuoteInfoEvent)e);
            }
        });

        view.whenValidateAddingCheckPayment(new EventHandler(ValidateAddingCheckPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((ValidateAddingCheckPaymentEvent)e);
            }
        });

        view.whenPaymentPlanSelectionCanceled(new EventHandler(PaymentPlanSelectionCanceledEvent.class) {
            public void handle(Event e) {
                handleEvent((PaymentPlanSelectionCanceledEvent) e);
            }
        });

        view.whenSelectCreditCardAccepted(new EventHandler(SelectCreditCardAcceptedEvent.class) {
            public void handle(Event e) {
                handleEvent((SelectCreditCardAcceptedEvent)e);
            }
        });

        view.whenAddNCCPayment(new EventHandler(AddNCCPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((AddNCCPaymentEvent)e);
            }
        });

        view.whenPaymentNCCSelectionCanceled(new EventHandler(PaymentNCCSelectionCanceledEvent.class) {
            public void handle(Event e) {
                handleEvent((PaymentNCCSelectionCanceledEvent) e);
            }
        });

        view.whenElectronicAudit(new EventHandler(ElectronicAuditEvent.class) {
            public void handle(Event e) {
                handleEvent((ElectronicAuditEvent) e);
            }
        });

        view.whenShowChangeMessageAcceptEvent(new EventHandler(ShowChangeMessageAcceptEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowChangeMessageAcceptEvent)e);
            }
        });

        view.whenReleaseMSR(new EventHandler(ReleaseMSREvent.class) {
            public void handle(Event e) {
                handleEvent((ReleaseMSREvent)e);
            }
        });

        view.whenClaimMICR(new EventHandler(ClaimMICREvent.class) {
            public void handle(Event e) {
                handleEvent((ClaimMICREvent)e);
            }
        });

        view.whenReleaseMICR(new EventHandler(ReleaseMICREvent.class) {
            public void handle(Event e) {
                handleEvent((ReleaseMICREvent)e);
            }
        });

        view.whenClaimMSR(new EventHandler(ClaimMSREvent.class) {
            public void handle(Event e) {
                handleEvent((ClaimMSREvent)e);
            }
        });

        // From here on the subscriptions are on the model, for events it raises after doing work
        // such as adding a payment or finishing a ticket.
        model.whenOpenCashdrawer(new EventHandler(OpenCashdrawerEvent.class) {
            public void handle(Event e) {
                handleEvent((OpenCashdrawerEvent)e);
            }
        });

        model.whenFinishTransaction(new EventHandler(FinishTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((FinishTransactionEvent)e);
            }
        });

        model.whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
            public void handle(Event e) {
                handleEvent((CancelTransactionEvent)e);
            }
        });

        model.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((ErrorOccurredEvent)e);
            }
        });

        model.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
            public void handle(Event e) {
                handleEvent((AuthorizationRequestEvent)e);
            }
        });

        model.whenShowCashdrawerOpenedMessage(new EventHandler(ShowCashdrawerOpenedMessageEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowCashdrawerOpenedMessageEvent)e);
            }
        });

        model.whenPaymentAdded(new EventHandler(PaymentAddedEvent.class) {
            public void handle(Event e) {
                handleEvent((PaymentAddedEvent)e);
            }
        });

        model.whenItemAdded(new EventHandler(ItemAddedEvent.class) {
            public void handle(Event e) {
                handleEvent((ItemAddedEvent) e);
            }
        });

        model.whenShowChangeMessage(new EventHandler(ShowChangeMessageEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowChangeMessageEvent)e);
            }
        });

        model.whenShowProcessingPayment(new EventHandler(ShowProcessingPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowProcessingPaymentEvent)e);
            }
        });

        model.whenErrorOccurred(new EventHandler(TransactionStartedEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionStartedEvent)e);
            }
        });

        model.whenHideProcessingPayment(new EventHandler(HideProcessingPaymentEvent.class) {
            public void handle(Event e) {
                handleEvent((HideProcessingPaymentEvent)e);
            }
        });

        model.whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
            public void handle(Event e) {
                handleEvent((ReleaseScannerEvent)e);
            }
        });

        // GeneratePaymentsVouchersEvent is subscribed here on the model and again below on the
        // application. Both feed one handler, and that handler returns early unless this view is
        // showing.
        model.whenGeneratePaymentsVouchers(new EventHandler(GeneratePaymentsVouchersEvent.class) {
            public void handle(Event e) {
                handleEvent((GeneratePaymentsVouchersEvent)e);
            }
        });

        model.whenShowBalanceAccepted(new EventHandler(ShowBalanceMGCAcceptedEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowBalanceMGCAcceptedEvent)e);
            }
        });

        model.whenActivationMGCAccepted(new EventHandler(ActivationMGCAcceptedEvent.class) {
            public void handle(Event e) {
                handleEvent((ActivationMGCAcceptedEvent)e);
            }
        });

        model.whenBalanceTransferMGCDestination(new EventHandler(BalanceTransferMGCDestinationEvent.class) {
            public void handle(Event e) {
                handleEvent((BalanceTransferMGCDestinationEvent)e);
            }
        });

        model.whenReleaseCredMSR(new EventHandler(ReleaseCredMSREvent.class) {
            public void handle(Event e) {
                handleEvent((ReleaseCredMSREvent)e);
            }
        });

        model.whenExecutePOSPrinterCommand(new EventHandler(ExecutePOSPrinterCommandEvent.class) {
            public void handle(Event e) {
                handleEvent((ExecutePOSPrinterCommandEvent)e);
            }
        });

        model.whenFindReasonSaleCancelSuccesful(new EventHandler(FindReasonSaleCancelSuccesfulEvent.class) {
            public void handle(Event e) {
                handleEvent((FindReasonSaleCancelSuccesfulEvent)e);
            }
        });

        model.whenAdditionalDataRequest(new EventHandler(AdditionalDataRequestEvent.class) {
            public void handle(Event e) {
                handleEvent((AdditionalDataRequestEvent)e);
            }
        });

        model.whenTransactionCanceled(new EventHandler(TransactionCanceledEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionCanceledEvent)e);
            }
        });

        model.whenTransactionFinished(new EventHandler(TransactionFinishedEvent.class) {
            public void handle(Event e) {
                handleEvent((TransactionFinishedEvent)e);
            }
        });

        model.whenSelectNCC(new EventHandler(ShowNCCPaymentPlansEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowNCCPaymentPlansEvent) e);
            }
        });

        model.whenShowCardPaymentPlans(new EventHandler(ShowCardPaymentPlansEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowCardPaymentPlansEvent) e);
            }
        });

        // Application-level subscriptions: gift card menu options plus device data and status
        // events raised outside this screen.
        app.whenShowBalanceMGC(new EventHandler(ShowBalanceMGCEvent.class) {
            public void handle(Event e) {
                handleEvent((ShowBalanceMGCEvent)e);
            }
        });

        app.whenActivationMGC(new EventHandler(ActivationMGCEvent.class) {
            public void handle(Event e) {
                handleEvent((ActivationMGCEvent)e);
            }
        });

        app.whenChargeMGC(new EventHandler(ChargeMGCEvent.class) {
            public void handle(Event e) {
                handleEvent((ChargeMGCEvent)e);
            }
        });

        app.whenBalanceTransferMGC(new EventHandler(BalanceTransferMGCEvent.class) {
            public void handle(Event e) {
                handleEvent((BalanceTransferMGCEvent)e);
            }
        });

        app.whenRefundChargeMGC(new EventHandler(RefundChargeMGCEvent.class) {
            public void handle(Event e) {
                handleEvent((RefundChargeMGCEvent)e);
            }
        });

        app.whenFinishScreenSaver(new EventHandler(FinishScreenSaverEvent.class) {
            public void handle(Event e) {
                handleEvent((FinishScreenSaverEvent)e);
            }
        });

        app.whenCashdrawerStatusUpdated(new EventHandler(CashdrawerStatusUpdatedEvent.class) {
            public void handle(Event e) {
                handleEvent((CashdrawerStatusUpdatedEvent)e);
            }
        });

        app.whenMSRDataOccurred(new EventHandler(MSRDataOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((MSRDataOccurredEvent)e);
            }
        });

        app.whenMICRDataOccurred(new EventHandler(MICRDataOccurredEvent.class) {
            public void handle(Event e) {
                handleEvent((MICRDataOccurredEvent)e);
            }
        });

        // Second source for voucher generation. It shares the handler with the model subscription
        // above.
        app.whenGeneratePaymentsVouchers(new EventHandler(GeneratePaymentsVouchersEvent.class) {
            public void handle(Event e) {
                handleEvent((GeneratePaymentsVouchersEvent)e);
            }
        });

        app.whenSpecialLoginSuccesful(new EventHandler(SpecialLoginSuccessfulEvent.class) {
            public void handle(Event e) {
                handleEvent((SpecialLoginSuccessfulEvent) e);
            }
        });

    }

    /**
     * Typed accessors over the base Presenter getters. The casts rely on the constructor having
     * passed these interface types to super.
     */
    private IPaymentOnAccountView view()
    {
        return (IPaymentOnAccountView)getView();
    }

    private IPaymentOnAccountModel model()
    {
        return (IPaymentOnAccountModel)getModel();
    }

    private IBridgePosMvpApplication app()
    {
        return (IBridgePosMvpApplication)getApp();
    }

    /**
     * Clears this screen's form, then re-announces the finished transaction on the application bus
     * for other listeners.
     */
    protected  void handleEvent(TransactionFinishedEvent event)
    {
        view().resetForm();
        app().announce(event);
    }

    /**
     * With a transaction in course, only a confirmation is shown here. Accepting it comes back as
     * CancelTransactionConfirmedEvent, which starts the cancel-reason lookup. With nothing in
     * course there is nothing to confirm, so the form is reset and the cancellation and scanner
     * release are announced at once, the same three steps as the TransactionCanceledEvent handler.
     */
    protected void handleEvent(CancelTransactionEvent event) {
        if (model().isTransactionInCourse())
        {
            view().showCancelConfirmation();
        }
        else
        {
            view().resetForm();
            app().announce(new TransactionCanceledEvent(model().getTerminalRepresentation()));
            app().announce(new ReleaseScannerEvent());
        }
    }

    protected  void handleEvent(TransactionStartedEvent event)
    {

        // Repaints the form from the model's current terminal representation.
        view().updateForm(model().getTerminalRepresentation());
    }

    /**
     * The balance comes from the event's own representation, not from the model's terminal
     * representation.
     */
    protected  void  handleEvent(ShowBalanceMGCAcceptedEvent e)
    {
        view().showBalanceMonedero(e.getRepresentation());
    }

    /**
     * Activation, unlike the balance case, is shown from the model's terminal representation.
     */
    protected void handleEvent(ActivationMGCAcceptedEvent e) {
        view().showActivationMonedero(model().getTerminalRepresentation());
    }

    /**
     * The model finishes the ticket before the form is cleared, so the form is still filled while
     * finishTransaction runs.
     */
    protected void handleEvent(FinishTransactionEvent e) {
        model().finishTransaction();
        view().resetForm();
    }

    /**
     * First announces the release of the credential MSR used for the card read. Then it selects
     * the gift card from the read data and routes the transaction by amount, the same data and the
     * subtype.
     */
    private void handleEvent(AddMonederoGiftCardEvent event) {
        app().announce(new ReleaseCredMSREvent());
        model().selectMonederoGiftCard(event.getAdditionalData());
        model().routerTransaction(event.getAmount(), event.getAdditionalData(), event.getTransactionSubtype());
    }

    /**
     * Every source-side gift card menu event follows one pattern: set order type "SOURCE" in the
     * model, read it back to open the MSR confirmation view for the matching subtype, store the
     * menu option id in the view, then show the view.
     */
    protected void handleEvent(ShowBalanceMGCEvent event) {
        model().setMgcOrderType("SOURCE");
        view().doShowConfirmMSRDataView(TransactionSubtype.BALANCE_MONEDERO, model().getMgcOrderType());
        view().setOptionId(event.getOptionId());
        view().show();
    }


    protected void handleEvent(ActivationMGCEvent event) {
        model().setMgcOrderType("SOURCE");
        view().doShowConfirmMSRDataView(TransactionSubtype.ACTIVE_MONEDERO, model().getMgcOrderType());
        view().setOptionId(event.getOptionId());
        view().show();
    }

    protected void handleEvent(ChargeMGCEvent event) {
        model().setMgcOrderType("SOURCE");
        view().doShowConfirmMSRDataView(TransactionSubtype.RECHARGE_MONEDERO, model().getMgcOrderType());
        view().setOptionId(event.getOptionId());
        view().show();
    }

    protected void handleEvent(BalanceTransferMGCEvent event) {
        model().setMgcOrderType("SOURCE");
        view().doShowConfirmMSRDataView(TransactionSubtype.TRANSFER_MONEDERO, model().getMgcOrderType());
        view().setOptionId(event.getOptionId());
        view().show();
    }

    /**
     * Second leg of a balance transfer. It opens the same confirmation view with order type
     * "DESTINATION" and sets no option id.
     */
    protected void handleEvent(BalanceTransferMGCDestinationEvent event) {
        model().setMgcOrderType("DESTINATION");
        view().doShowConfirmMSRDataView(TransactionSubtype.TRANSFER_MONEDERO, model().getMgcOrderType());
        view().show();
    }

    protected void handleEvent(RefundChargeMGCEvent event) {
        model().setMgcOrderType("SOURCE");
        view().doShowConfirmMSRDataView(TransactionSubtype.REFUND_RECHARGE_MONEDERO, model().getMgcOrderType());
        view().setOptionId(event.getOptionId());
        view().show();
    }

    /**
     * Prints the transaction in the model first, then repaints the form with the item included.
     */
    protected void handleEvent(ItemAddedEvent event) {
        model().printTransaction();
        view().updateForm(model().getTerminalRepresentation());
    }

    /**
     * Additional data requests from the model are handled outside this screen, so they are only
     * forwarded.
     */
    protected void handleEvent(AdditionalDataRequestEvent event)
    {
        app().announce(event);
    }

    protected void handleEvent(HideProcessingPaymentEvent event)
    {
        // Can also be reached through PaymentAddedEvent, which hides the indicator as well.
        view().hideProcessingPayment();
    }

    protected void handleEvent(ReleaseScannerEvent event)
    {
        app().announce(event);
    }

    /**
     * Closes the MSR confirmation view before the release goes out on the application bus.
     */
    protected void handleEvent(ReleaseCredMSREvent event) {
        view().hideConfirmMSRDataView();
        app().announce(event);
    }

    /**
     * A normal logoff is handled by the model. A special logoff, below, is only forwarded.
     */
    protected void handleEvent(LogoffPerformedEvent event)
    {
        model().logoff();
    }

    protected void handleEvent(SpecialLogoffPerformedEvent event)
    {
        app().announce(event);
    }

    protected void handleEvent(ErrorOccurredEvent event)
    {
        app().announce(event);
    }

    /**
     * Passes the view's page size so the first page of cancel reasons fits the view's list. The
     * result returns as FindReasonSaleCancelSuccesfulEvent, or through the model's error path.
     */
    protected void handleEvent(CancelTransactionConfirmedEvent event)
    {
        model().findReasonSaleCancel(view().getCancelReasonItemsPerPage());
    }

    protected void handleEvent(OpenCashdrawerEvent event)
    {
        app().announce(event);
    }

    /**
     * If any reasons exist, the operator must pick one, and the pick returns as
     * ReasonCancelTransactionConfirmedEvent with a code and text. A null or empty list skips the
     * choice and cancels through the model's no-argument cancelTransaction.
     */
    protected void handleEvent(FindReasonSaleCancelSuccesfulEvent event)
    {
        if (event.getRepresentation().getReasonDataList() != null && event.getRepresentation().getReasonDataList().size() > 0)
            view().showCancelReason(event.getRepresentation());
        else
            model().cancelTransaction();
    }

    protected void handleEvent(RegisterTimePaymentEvent event)
    {
        model().registerTimePayment();
    }

    /**
     * Cash, check and NCC payments go to the model unchanged. Its PaymentAddedEvent later
     * refreshes the form.
     */
    protected void handleEvent(AddCashPaymentEvent event)
    {
        model().addCashPayment(event.getTenderID(), event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
    }

    protected void handleEvent(AddNCCPaymentEvent event)
    {
        // Unlike cash and check, the NCC call adds a constant Boolean.TRUE as its last argument.
        model().addNCCPayment(event.getTenderID(), event.getAmount(), event.getVoidFlag(), event.getAdditionalData(), Boolean.TRUE);
    }

    /**
     * The plans view gets the tender, amount and void flag from the event, so the selection can be
     * replayed as an AddNCCPaymentEvent.
     */
    protected void handleEvent(ShowNCCPaymentPlansEvent event)
    {
        view().showPaymentNCCs(event.getTenderId(), event.getAmount(), event.getVoidFlag(), event.getRepresentation(), event.getReturnsDTO());
    }

    protected void handleEvent(AddCheckPaymentEvent event)
    {
        model().addCheckPayment(event.getTenderID(), event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
    }

    /**
     * The tender id is read from the additional data under "paymentMethod". The view checks credit
     * first, then monedero, and anything else is treated as a plain card. A missing key passes
     * null to both view checks. After any branch the MSR confirmation view is hidden.
     */
    protected void handleEvent(AddCardPaymentEvent event)
    {
        Integer fromTenderId = (Integer) event.getAdditionalData().get("paymentMethod");
        if (view().isCredit(fromTenderId)) {
            model().addCreditPayment(event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
        } else if (view().isMonedero(fromTenderId)) {
                model().addMonederoGiftCardPayment(event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
        }
          else {
            model().addCardPayment(event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
        }
        view().hideConfirmMSRDataView();
    }

    /**
     * The accept button is the inverse of the must-close flag. If the drawer must be closed first
     * (TRUE), accept is disabled (FALSE), and the transaction is finished by
     * CashdrawerStatusUpdatedEvent once the drawer reports closed. A null flag would throw on
     * unboxing.
     */
    protected void handleEvent(ShowChangeMessageEvent event)
    {
        Boolean acceptEnabled = new Boolean(!event.getMustCloseCashdrawerBeforeTransaction().booleanValue());
        view().showChangeMessage(event.getChange(), acceptEnabled);
    }

    /**
     * Skipped entirely for training-mode tickets and when this view is not showing. Otherwise it
     * walks every payment on the ticket and, for each card payment, stamps a document number and,
     * when it has an account, prints a voucher.
     */
    protected void handleEvent(GeneratePaymentsVouchersEvent event)
    {
        TicketData ticket = event.getTicket();
        if (ticket.getTrainingModeFlag())
            return;

        if (!view().isShowing())
            return;
        // The do/while that breaks on a missing next element works as a plain while loop, so a
        // ticket with no payments prints nothing.
        Iterator i = ticket.getPayments().iterator();
        do
        {
            if (!i.hasNext())
                break;
            PaymentData payment = (PaymentData)i.next();
            if (model().isCardPayment(payment))
            {
                // The document number is the fiscal POS number zero-padded to 4 and the document
                // number zero-padded to 8, joined by a hyphen. For example, "12" and "345" give
                // "0012-00000345". leftPad never truncates, so longer values are kept whole.
                payment.put("docNumber", (new StringBuilder()).append(StringUtils.leftPad(ticket.getFiscalPosNumber(), 4, "0")).append("-").append(StringUtils.leftPad(ticket.getDocNumber(), 8, "0")).toString());
                // Card payments without an "account" value still get the docNumber stamp but no
                // voucher.
                if (payment.get("account") != null)
                {
                    CardVoucherData cardVoucherData = model().buildCardVoucherData(payment);
                    cardVoucherData.setTransactionId(ticket.getTransactionNumber());
                    // The terminal code and coupon number fall back to ticket values only when the
                    // built voucher leaves them null. The coupon number defaults to the ticket's
                    // transaction number.
                    if (cardVoucherData.getTerminalCode() == null)
                        cardVoucherData.setTerminalCode(ticket.getTerminalCode());
                    if (cardVoucherData.getCouponNumber() == null)
                        cardVoucherData.setCouponNumber(new Integer(ticket.getTransactionNumber()));
                    // A null own-credit flag counts as false.
                    boolean oOwnCredit = payment.getOwnCredit()==null?false:payment.getOwnCredit().booleanValue();
                    cardVoucherData.setOwnCredit(oOwnCredit);
                    // Each voucher is sent twice: as voucher data for the fiscal printer and as a
                    // POS printer command built by the model from the same data.
                    app().announce(new PrintCardVoucherEvent(cardVoucherData));
                    app().announce(new ExecutePOSPrinterCommandEvent(model().buildCardVoucherPrinterCommand(cardVoucherData)));
                }
            }
        } while (true);
    }

    /**
     * When the drawer must be closed first, the message is shown (only if this view is visible)
     * and finishing waits for CashdrawerStatusUpdatedEvent with a closed drawer. Otherwise the
     * transaction is finished right away.
     */
    protected void handleEvent(ShowCashdrawerOpenedMessageEvent event)
    {
        if (event.getMustCloseCashdrawerBeforeTransaction())
        {
            if (view().isShowing())
                view().showCashdrawerOpenedMessage();
        } else
        {
            finishCashdrawerTransaction();
        }
    }

    protected void handleEvent(ReasonCancelTransactionConfirmedEvent event)
    {
        // Completes the cancellation with the reason the operator picked from the list shown by
        // showCancelReason.
        model().cancelTransaction(event.getReasonCode(), event.getReasonText());
    }

    protected  void handleEvent(ReasonCancelPageFindEvent event)
    {
        // Paging through cancel reasons queries the model again. Results return through the same
        // FindReasonSaleCancelSuccesfulEvent handler.
        model().findReasonSaleCancelPageChanged(event.getPageNumber(), event.getItemsPerPage());
    }

    protected void handleEvent(RetryFinishTransactionEvent event)
    {
        // A retry simply repeats the model's finish step.
        model().finishTransaction();
    }

    protected void handleEvent(GetForeignQuoteInfoEvent event)
    {
        model().getForeignQuoteInfo(event.getTenderID());
    }

    protected void handleEvent(AuthorizationRequestEvent event)
    {
        app().announce(event);
    }

    /**
     * When the model requires a check read, the MICR confirmation view collects it with the
     * tender, amount and void flag. Otherwise the check is added at once with an empty map as its
     * additional data.
     */
    protected void handleEvent(ValidateAddingCheckPaymentEvent event)
    {
        if (model().isCheckReadingRequired()) {
            view().showConfirmMICRDataView(event.getTenderID(), event.getAmount(), event.getVoidFlag());
        } else {
            model().addCheckPayment(event.getTenderID(), event.getAmount(), event.getVoidFlag(), new HashMap());
        }
    }

    /**
     * Cancelling a card payment plan choice and cancelling an NCC plan choice both clear the
     * model's pending data.
     */
    protected void handleEvent(PaymentPlanSelectionCanceledEvent e)
    {
        model().clearData();
    }

    protected void handleEvent(ShowSelectCreditCardToPaymentEvent event)
    {
        // Opens the credit card choice with the pending amount, void flag and additional data.
        view().onSelectCreditCardView(event.getRepresentation(), event.getAmount(), event.getVoidFlag(), event.getAdditionalData());
    }

    /**
     * Writes the chosen card number into the event's own additional-data map under "cardAccount",
     * changing that map in place. It then adds a credit payment with it.
     */
    private void handleEvent(SelectCreditCardAcceptedEvent e)
    {
        HashMap addData = (HashMap)e.getAdditionalData();
        addData.put("cardAccount", e.getCreditNumber());
        model().addCreditPayment(e.getAmount(), e.getVoidFlag(), addData);
    }

    /**
     * Same three steps as cancelling with nothing in course: reset the form, announce the
     * cancellation, release the scanner.
     */
    protected void handleEvent(TransactionCanceledEvent event) {
        view().resetForm();
        app().announce(event);
        app().announce(new ReleaseScannerEvent());
    }

    protected void handleEvent(PaymentNCCSelectionCanceledEvent event)
    {
        model().clearData();
    }

    protected void handleEvent(ElectronicAuditEvent e) {
        app().announce(e);
    }

    /**
     * Accepting the change message is one of the three paths that finish the drawer step.
     */
    protected  void handleEvent(ShowChangeMessageAcceptEvent event)
    {
        finishCashdrawerTransaction();
    }

    /**
     * Does nothing until the model holds a finished ticket, so the triggers (change accepted,
     * drawer closed, no drawer close required) only act after a ticket is finished. The form is
     * reset, and TransactionFinishedEvent is announced only when processPaymentsFranking returns
     * false for that ticket.
     */
    private void finishCashdrawerTransaction()
    {
        if (model().getFinishedTicket() != null)
        {
            view().resetForm();
            if (!model().processPaymentsFranking(model().getFinishedTicket()))
                app().announce(new TransactionFinishedEvent(model().getFinishedTicket()));
        }
    }

    /**
     * After every payment the indicator is hidden and the form repainted. Only when the session
     * ticket reports isPaid does the model finish the transaction, so a partial payment leaves the
     * ticket open for more tenders.
     */
    protected void handleEvent(PaymentAddedEvent event)
    {
        view().hideProcessingPayment();
        view().updateForm(model().getTerminalRepresentation());
        if ((model().getTerminalRepresentation().getSessionData().getTicket().isPaid()))
        {
            model().finishTransaction();
        }
    }

    /**
     * Device claim and release requests from the view are forwarded to the application, which owns
     * the devices.
     */
    protected  void handleEvent(ReleaseMSREvent event)
    {
        app().announce(event);
    }

    protected void handleEvent(ClaimMICREvent event)
    {
        app().announce(event);
    }

    protected  void handleEvent(ReleaseMICREvent event)
    {
        app().announce(event);
    }

    protected void handleEvent(ClaimMSREvent event)
    {
        app().announce(event);
    }

    protected void handleEvent(FinishScreenSaverEvent event)
    {
        // Marks the screen saver inactive in the model once the application reports it ended.
        model().setScreenSaverActive(false);
    }

    /**
     * Acts only when both the event and the model report a transaction in course. It repaints from
     * the event's representation rather than the model's, shows the view, and requests a drawer
     * opening when allowed. Boolean.TRUE.equals treats a null flag as not allowed.
     */
    protected void handleEvent(SpecialLoginSuccessfulEvent event)
    {
        if (event.isTransactionInCourse() && model().isTransactionInCourse())
        {
            view().updateForm(event.getTerminalRepresentation());
            showView();
            if (Boolean.TRUE.equals(model().getTerminalRepresentation().isCashDrawerOpenAllowed()))
                app().announce(new OpenCashdrawerEvent());
        }
    }

    /**
     * Only a closed drawer counts, and only while this view is showing with a finished ticket
     * pending. Drawer-opened updates are ignored.
     */
    protected void handleEvent(CashdrawerStatusUpdatedEvent event)
    {
        if (view().isShowing() && !event.isOpened() && model().getFinishedTicket() != null)
            finishCashdrawerTransaction();
    }

    protected void handleEvent(ExecutePOSPrinterCommandEvent event)
    {
        app().announce(event);
    }

    protected void handleEvent(ShowProcessingPaymentEvent event)
    {
        // The processing indicator is shown only while this view is visible.
        if (view().isShowing())
            view().showProcessingPayment(event.getAdditionalData());
    }

    protected  void handleEvent(MSRDataOccurredEvent event)
    {
        // Raw MSR and MICR reads go to the view, which holds the confirmation views that consume
        // them.
        view().processMSRDataOccurred(event);
    }

    protected  void handleEvent(MICRDataOccurredEvent event)
    {
        view().processMICRDataOccurred(event);
    }

    protected void handleEvent(ShowCardPaymentPlansEvent event)
    {
        // The whole event goes to the view, which builds the plan choice from it.
        view().showCardPaymentPlans(event);
    }

}
