/*
 * Presenter for the payment screen that extends the base payments presenter with extra
 * card-reader, coupon, discount, wallet and printing flows. The constructor routes events from the
 * application bus, the model and the view to typed overloads of handleEvent. Most overloads
 * re-announce their event on the application. Others call model operations (add a payment, apply a
 * discount, finish or cancel the transaction) or refresh the view. Pinpad, MSR and printer events
 * are acted on only while the model reports that device as active. The presenter keeps no state of
 * its own beyond a logger: all shared state lives in the model and the view.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.BrowserFinishedEvent;
import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.events.AdditionalDataInputCardEvent;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedGreenMortgageEvent;
import com.norvimex.bridge.liverpool.pos.events.TransactionFinishedSastreriaEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.PaymentsLiverpoolModel;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.PrintSuccessfullEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.UpdateElectronicTicketEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.MultipleOperationsAcceptDataEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.MultipleOperationsCancelDataEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ReturnFromMultipleOperationsEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddCoDiPaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddEWalletPaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddHipotecaVerdePaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddMonederoPaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddOpenGiftPaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.GetAmountEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.HideProcessingPaymentLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.ReturnPaymentEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataCancelPinpadEvent;
import com.norvimex.bridge.liverpool.pos.query.events.AdditionalDataFinishEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.AddItemListEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.CleanTrainingDataEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.FinishWithoutPaymentEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ClaimScannerEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.IPaymentsModel;
import com.norvimex.bridge.pos.payment.IPaymentsView;
import com.norvimex.bridge.pos.payment.PaymentsPresenter;
import com.norvimex.bridge.pos.payment.events.AddCardPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCouponPaymentEvent;
import com.norvimex.bridge.pos.payment.events.HideProcessingPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.payment.events.ShowCashdrawerOpenedMessageEvent;
import com.norvimex.bridge.pos.sale.events.ApplyTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.PaymentSelectedEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.sale.events.ShowTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountAppliedEvent;
import com.norvimex.bridge.pos.sale.events.TransactionDiscountVoidedEvent;
import com.norvimex.bridge.pos.sale.events.VoidTransactionDiscountEvent;
import com.norvimex.bridge.pos.tasks.events.TaskQueuedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadPinBlockEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Subclass of PaymentsPresenter that adds handlers for events specific to this screen and
 * overrides several base handlers. The appLvp, modelLvp and viewLvp accessors narrow the base
 * objects to their extended interfaces.
 */
public class PaymentsLiverpoolPresenter extends PaymentsPresenter {

    /**
     * Per-instance log4j logger named after the runtime class, so a subclass logs under its own
     * name.
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Runs super first, so the base presenter holds the app, model and view before the
     * registrations below read them back through the accessors. Each anonymous EventHandler casts
     * the generic Event to one concrete type. That cast picks the matching handleEvent overload at
     * compile time. If a handler ever received an event of another type, the cast would throw
     * ClassCastException. The accessors also cast, so the app, model and view passed in must
     * implement the extended interfaces.
     */
    public PaymentsLiverpoolPresenter(IBridgePosMvpApplication app, IPaymentsModel model, IPaymentsView view) {
        super(app, model, view);

        // Registrations on appLvp() listen on the application bus. Those on modelLvp() and
        // viewLvp() listen to events raised by the model and the view.
        appLvp().whenShowError(new EventHandler(EmvKitShowErrorEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((EmvKitShowErrorEvent) event);
            }
        });

        appLvp().whenReverseFortyMessage(new EventHandler(VtolReverseFortyEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((VtolReverseFortyEvent) event);
            }
        });

        modelLvp().whenCloseWarningMessage(new EventHandler(CloseWarningMessageEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((CloseWarningMessageEvent) event);
            }
        });

        modelLvp().whenAdditionalDataFinish(new EventHandler(AdditionalDataFinishEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AdditionalDataFinishEvent) event);
            }
        });

        modelLvp().whenShowAnnounceLiverpool(new EventHandler(ShowAnnounceLiverpoolEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ShowAnnounceLiverpoolEvent) event);
            }
        });

        viewLvp().whenAddMonederoPayment(new EventHandler(AddMonederoPaymentEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AddMonederoPaymentEvent) event);
            }
        });

        // Card data read by the pinpad arrives here and leads to a card, monedero or points
        // operation in the handler below.
        appLvp().whenReadPinpadData(new EventHandler(PinpadResponseEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadResponseEvent) event);
            }
        });

        appLvp().whenPinpadCancelResponse(new EventHandler(PinpadCancelResponseEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadCancelResponseEvent) event);
            }
        });

        appLvp().whenPrintSuccessfull(new EventHandler(PrintSuccessfullEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PrintSuccessfullEvent) event);
            }
        });

        appLvp().whenPinpadAnnounceMessage(new EventHandler(EmvKitShowAnnounceEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((EmvKitShowAnnounceEvent) event);
            }
        });

        modelLvp().whenPinpadConfirmRequired(new EventHandler(PinpadConfirmEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadConfirmEvent) event);
            }
        });

        modelLvp().whenPinpadCancel(new EventHandler(PinpadCancelEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadCancelEvent) event);
            }
        });

        modelLvp().whenPinpadStartInjectKeys(new EventHandler(PinpadStartInjectKeysEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadStartInjectKeysEvent) event);
            }
        });

        modelLvp().whenShowCoupons(new EventHandler(ShowCouponsEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ShowCouponsEvent) event);
            }
        });


        viewLvp().whenBudgetQueryServiceEvent(new EventHandler(BudgetQueryServiceEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((BudgetQueryServiceEvent) event);
            }
        });

        // Raised by the view. Its handler asks the model to return to selection, and the model
        // then raises ReturnToSelectPerformedEvent, registered next, which is re-announced on the
        // application.
        viewLvp().whenReturnToSelectEvent(new EventHandler(ReturnToSelectEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ReturnToSelectEvent) event);
            }
        });

        modelLvp().whenReturnToSelectPerformedEvent(new EventHandler(ReturnToSelectPerformedEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ReturnToSelectPerformedEvent) event);
            }
        });
        modelLvp().whenReturnToSalesLiverpoolEvent(new EventHandler(ReturnToSalesLiverpoolEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ReturnToSalesLiverpoolEvent) event);
            }
        });

        viewLvp().whenGetServiceBrowser(new EventHandler(GetServiceBrowserEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((GetServiceBrowserEvent) event);
            }
        });

        // When the browser finishes, the handler logs off through the model rather than returning
        // to the payment screen.
        modelLvp().whenBrowserFinishedEvent(new EventHandler(BrowserFinishedEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((BrowserFinishedEvent) event);
            }
        });

        modelLvp().whenShowWarning(new EventHandler(ShowWarningEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ShowWarningEvent) event);
            }
        });

        appLvp().whenFinishWithoutPaymentEvent(new EventHandler(FinishWithoutPaymentEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((FinishWithoutPaymentEvent) event);
            }
        });

        viewLvp().whenAddCouponPaymentEvent(new EventHandler(AddCouponPaymentEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AddCouponPaymentEvent) event);
            }
        });

        // The view's error events go to the ErrorOccurredEvent overload defined in the base
        // presenter, because this class declares none.
        viewLvp().whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            @Override
            public void handle(Event e) {
                PaymentsLiverpoolPresenter.this.handleEvent((ErrorOccurredEvent) e);
            }
        });

        modelLvp().whenAddItemListEvent(new EventHandler(AddItemListEvent.class) {
            @Override
            public void handle(Event e) {
                PaymentsLiverpoolPresenter.this.handleEvent((AddItemListEvent) e);
            }
        });

        viewLvp().whenAddOpenGiftPaymentEvent(new EventHandler(AddOpenGiftPaymentEvent.class) {
            @Override
            public void handle(Event e) {
                PaymentsLiverpoolPresenter.this.handleEvent((AddOpenGiftPaymentEvent) e);
            }
        });

        viewLvp().whenShowFunctionsMenu(new EventHandler(ShowFunctionsMenuEvent.class) {
            @Override
            public void handle(Event e) {
                PaymentsLiverpoolPresenter.this.handleEvent((ShowFunctionsMenuEvent) e);
            }
        });

        modelLvp().whenGetCouponAmountEvent(new EventHandler(GetAmountEvent.class) {
            @Override
            public void handle(Event e) {
                PaymentsLiverpoolPresenter.this.handleEvent((GetAmountEvent) e);
            }
        });

        modelLvp().whenPinpadLoadExceptionBinsResponse(new EventHandler(PinpadLoadExceptionBinsResponseEvent.class) {
            @Override
            public void handle(Event e) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadLoadExceptionBinsResponseEvent) e);
            }
        });

        modelLvp().whenOpenCashdrawerLiverpool(new EventHandler(OpenCashdrawerLiverpoolEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((OpenCashdrawerLiverpoolEvent) event);
            }
        });

        // A discount request from the view goes to the model. The model's
        // TransactionDiscountAppliedEvent, registered next, then refreshes the form.
        viewLvp().whenApplyTransactionDiscount(new EventHandler(ApplyTransactionDiscountEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ApplyTransactionDiscountEvent)event);
            }
        });

        modelLvp().whenTransactionDiscountApplied(new EventHandler(TransactionDiscountAppliedEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((TransactionDiscountAppliedEvent)event);
            }
        });

        modelLvp().whenAdditionalDataRequestLiverpool(new EventHandler(AdditionalDataRequestLiverpoolEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AdditionalDataRequestLiverpoolEvent) event);
            }
        });

        viewLvp().whenShowTransactionDiscount(new EventHandler(ShowTransactionDiscountEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ShowTransactionDiscountEvent) event);
            }
        });

        viewLvp().whenVoidTransactionDiscount(new EventHandler(VoidTransactionDiscountEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((VoidTransactionDiscountEvent) event);
            }
        });

        appLvp().whenTransactionDiscountVoided(new EventHandler(TransactionDiscountVoidedEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((TransactionDiscountVoidedEvent) event);
            }
        });

        // The three multiple-operation events come from the application bus. Accept finishes the
        // transaction, cancel ends it, and return goes back to selection unless the event is
        // marked with isAnular.
        appLvp().whenMultipleOperationsAcceptData(new EventHandler(MultipleOperationsAcceptDataEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((MultipleOperationsAcceptDataEvent) event);
            }
        });

        appLvp().whenMultipleOperationsCancelData(new EventHandler(MultipleOperationsCancelDataEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((MultipleOperationsCancelDataEvent) event);
            }
        });

        appLvp().whenReturnFromMultipleOperations(new EventHandler(ReturnFromMultipleOperationsEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ReturnFromMultipleOperationsEvent) event);
            }
        });

        modelLvp().whenPinpadOnlyReadCard(new EventHandler(PinpadOnlyReadCardEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadOnlyReadCardEvent) event);
            }
        });

        modelLvp().whenReturnPayment(new EventHandler(ReturnPaymentEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ReturnPaymentEvent) event);
            }
        });

        viewLvp().whenAddEWalletPayment(new EventHandler(AddEWalletPaymentEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AddEWalletPaymentEvent) event);
            }
        });

        viewLvp().whenAddCoDiPayment(new EventHandler(AddCoDiPaymentEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AddCoDiPaymentEvent) event);
            }
        });

        viewLvp().whenAddHipotecaVerdePayment(new EventHandler(AddHipotecaVerdePaymentEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AddHipotecaVerdePaymentEvent) event);
            }
        });

        modelLvp().whenPinpadLoadPinBlockEvent(new EventHandler(PinpadLoadPinBlockEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((PinpadLoadPinBlockEvent) event);
            }
        });

        modelLvp().whenAdditionalDataInputCard(new EventHandler(AdditionalDataInputCardEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AdditionalDataInputCardEvent) event);
            }
        });

        modelLvp().whenAdditionalDataCancelPinpad(new EventHandler(AdditionalDataCancelPinpadEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((AdditionalDataCancelPinpadEvent) event);
            }
        });

        modelLvp().whenHideProcessingPaymentLiverpool(new EventHandler(HideProcessingPaymentLiverpoolEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((HideProcessingPaymentLiverpoolEvent) event);
            }
        });

        viewLvp().whenReleaseScanner(new EventHandler(ReleaseScannerEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((ReleaseScannerEvent) event);
            }
        });

        modelLvp().whenTransactionFinishedSastreria(new EventHandler(TransactionFinishedSastreriaEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((TransactionFinishedSastreriaEvent) event);
            }
        });

        modelLvp().whenTransactionFinishedGreenMortgage(new EventHandler(TransactionFinishedGreenMortgageEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((TransactionFinishedGreenMortgageEvent) event);
            }
        });

        appLvp().whenCleanTrainingDataEvent(new EventHandler(CleanTrainingDataEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((CleanTrainingDataEvent) event);
            }
        });

        appLvp().whenUpdateElectronicTicket(new EventHandler(UpdateElectronicTicketEvent.class) {
            @Override
            public void handle(Event event) {
                PaymentsLiverpoolPresenter.this.handleEvent((UpdateElectronicTicketEvent) event);
            }
        });

    }

    /**
     * Hands the event's additional data straight to the view so it can update the electronic
     * ticket shown on screen.
     */
    private void handleEvent(UpdateElectronicTicketEvent event){
        viewLvp().updateElectronicTicket(event.getAdditionalData());
    }

    /**
     * Clears the view's paid flag before re-announcing, so the screen does not stay marked as
     * paid.
     */
    private void handleEvent(CleanTrainingDataEvent event){
        viewLvp().setPaid(false);
        app().announce(event);
    }

    protected void handleEvent(TransactionFinishedSastreriaEvent event) {
        app().announce(event);
    }

    protected void handleEvent(TransactionFinishedGreenMortgageEvent event){
        app().announce(event);
    }

    protected void handleEvent(ReleaseScannerEvent event) {
        app().announce(event);
    }

    /**
     * Restores the screen in three steps: hide the processing indicator, make the payment buttons
     * visible again, then show the view. Only after that does it announce the
     * ShowAnnounceLiverpoolEvent carried inside this event.
     */
    protected void handleEvent(HideProcessingPaymentLiverpoolEvent event) {
        view().hideProcessingPayment();
        viewLvp().setPaymentButtonsVisibility(true);
        view().show();

        appLvp().announce(event.getShowAnnounceLiverpoolEvent());
    }

    protected void handleEvent(AdditionalDataCancelPinpadEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(AdditionalDataInputCardEvent e) {
        appLvp().announce(e);
    }

    /**
     * The reverse-forty event is passed to the model only while the pinpad is active. Otherwise it
     * is silently dropped.
     */
    protected void handleEvent(VtolReverseFortyEvent e) {
        if(modelLvp().isPpadActive())
            modelLvp().processReverseFortyEvent(e);
    }

    /**
     * The cancel response is processed only with an active pinpad. The warning-close announcement
     * is sent in every case, so an open warning is dismissed even when the pinpad is inactive.
     */
    protected void handleEvent(PinpadCancelResponseEvent e) {
        if(modelLvp().isPpadActive())
            modelLvp().cancelPinpadResponse(e);

        appLvp().announce(new CloseWarningMessageEvent());
    }

    /**
     * A pinpad error reaches the model only while the pinpad is active. The warning close is
     * skipped when Util.IS_JAVAFX is set. AdditionalDataFinishEvent is announced in every case, so
     * any additional-data flow is ended after an error.
     */
    protected void handleEvent(EmvKitShowErrorEvent e) {
        if(modelLvp().isPpadActive())
            modelLvp().processPinpadError(e);

        if (!Util.IS_JAVAFX)
            appLvp().announce(new CloseWarningMessageEvent());

        appLvp().announce(new AdditionalDataFinishEvent());
    }

    /**
     * Pinpad announcements reach the model only while the pinpad is active. Otherwise nothing
     * happens.
     */
    protected void handleEvent(EmvKitShowAnnounceEvent e) {
        if(modelLvp().isPpadActive())
            modelLvp().showPinpadAnnounce(e);
    }

    protected void handleEvent(CloseWarningMessageEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(AdditionalDataFinishEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(ShowAnnounceLiverpoolEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(OpenCashdrawerLiverpoolEvent e) {
        appLvp().announce(e);
    }

    /**
     * Two independent checks run after a successful print, and both can fire for the same event.
     * If printing on finish is active and evaluateVoucher returns true, the model marks the print
     * as finished before running its after-finish steps, and the view's paid flag is cleared.
     * Separately, an active print-on-check setting triggers the model's after-check-payment step.
     * The log lines call both predicates as well, before the if statement does.
     */
    protected void handleEvent(PrintSuccessfullEvent e) {
        logger.error("PaymentsLiverpoolPresenter-PrintSuccessfullEvent");
        logger.error("PaymentsLiverpoolPresenter-modelLvp().isPrinterActiveOnFinish():" + modelLvp().isPrinterActiveOnFinish());
        logger.error("PaymentsLiverpoolPresenter-modelLvp().evaluateVoucher():" + modelLvp().evaluateVoucher());
        if (modelLvp().isPrinterActiveOnFinish() && modelLvp().evaluateVoucher()) {
            modelLvp().setPrintFinish(true);
            modelLvp().doAfterFinishingTransaction();
            viewLvp().setPaid(false);
        }

        if (modelLvp().isPrinterActiveOnCheck()) {
            modelLvp().afterCheckPayment();
        }
    }

    /**
     * After a transaction discount is applied, the form is redrawn from the model's current
     * terminal representation so the new totals appear.
     */
    protected void handleEvent(TransactionDiscountAppliedEvent e) {
        view().updateForm(model().getTerminalRepresentation());
    }

    protected void handleEvent(ShowWarningEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(AdditionalDataRequestLiverpoolEvent e) {
        appLvp().announce(e);
    }

    /**
     * The payment buttons are made visible again before the cancel is re-announced, so the cashier
     * can pick another payment after a pinpad cancel.
     */
    protected void handleEvent(PinpadCancelEvent event) {
        viewLvp().setPaymentButtonsVisibility(true);
        appLvp().announce(event);
    }

    /**
     * Private, unlike most overloads, so a subclass cannot replace how the confirm request is
     * forwarded.
     */
    private void handleEvent(PinpadConfirmEvent event) {
        appLvp().announce(event);
    }

    protected void handleEvent(PinpadStartInjectKeysEvent event) {
        appLvp().announce(event);
    }

    /**
     * Refreshes the form from the model first, then lets the base presenter handle the
     * cash-drawer-opened message.
     */
    protected void handleEvent(ShowCashdrawerOpenedMessageEvent event) {
        view().updateForm(model().getTerminalRepresentation());
        super.handleEvent(event);
    }

    /**
     * Each accessor casts on every call. The extended interfaces are required from the objects
     * supplied to the constructor.
     */
    protected IPaymentsLiverpoolView viewLvp() {
        return (IPaymentsLiverpoolView) getView();
    }

    protected IBridgePosMvpApplicationLiverpool appLvp() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected IPaymentsLiverpoolModel modelLvp() {
        return (IPaymentsLiverpoolModel) getModel();
    }

    /**
     * Passes the amount and additional data from the view event to the model's monedero payment.
     */
    protected void handleEvent(AddMonederoPaymentEvent event) {
        modelLvp().addMonederoPayment(event.getAmount(), event.getAdditionalData());
    }

    /**
     * Ignored unless the pinpad is active. Otherwise it builds the additionalData map passed to
     * the model: entryMethod is PPAD, and pinBlock is set when the event has one. If the event has
     * none but the SeteoNip flag is set, pinBlock is stored as an empty string. The flag is reset
     * on every response. For example, with no pin block, SeteoNip set, no confirmation and no
     * tokens, the map is {entryMethod=PPAD, pinBlock="", cardPaymentConfirmMessage=false}.
     */
    protected void handleEvent(PinpadResponseEvent event) {
        if(modelLvp().isPpadActive()) {
            HashMap additionalData = new HashMap();
            additionalData.put("entryMethod", EntryMethodData.PPAD);
            String pinBlock = EmvKitUtils.getPinBlock(event);
            logger.error("PinBlockOriginal: " + (pinBlock != null));
            if (pinBlock != null)
                additionalData.put("pinBlock", pinBlock);
            else if (modelLvp().isSeteoNip()){
                additionalData.put("pinBlock", "");
                logger.error("isSeteoNip:" + true);
            }
            modelLvp().setSeteoNip(false);
            // A confirmation response closes any open warning and stores the Base64 confirmation
            // tokens. A plain response adds tokens and the pinpad serial only when the event
            // carries tokens.
            Boolean isConfirm = EmvKitUtils.isConfirm(event);
            logger.error("isConfirm: "+isConfirm);
            if(isConfirm) {
                appLvp().announce(new CloseWarningMessageEvent());
                additionalData.put("tokens", EmvKitUtils.getBase64ConfirmTokens(event));
            } else {
                if (EmvKitUtils.haveTokens(event)) {
                    logger.debug("agregamos tokens");
                    additionalData.put("tokens", EmvKitUtils.getBase64Tokens(event));
                    additionalData.put("pinpadSerial", EmvKitUtils.getPinpadSerial(event));
                }
            }
            logger.debug("antes de la operacion");
            // Records whether this was a confirmation response, so the model can tell the two
            // kinds apart.
            additionalData.put("cardPaymentConfirmMessage", isConfirm);
            // Routing depends on the model's active mode. The null check comes before equals, so
            // no mode set falls through to the other branches. In monedero mode the map goes to
            // addMonederoPayment with a null amount. If a points search is pending, the card is
            // read for points and the map is not used. Otherwise a card payment is added for the
            // amount taken from the event.
            if(modelLvp().getModelActive() != null && modelLvp().getModelActive().equals(PaymentsLiverpoolModel.ADD_MONEDERO))
            {
                modelLvp().addMonederoPayment(null, additionalData);
            } else {
                if(modelLvp().isSearchPoints()){
                    modelLvp().readCardPoints(event);
                } else {
                    logger.debug("vamos a addcard");
                    modelLvp().addCardPayment(EmvKitUtils.getEventAmount(event),false, additionalData);
                }

            }
        }
    }

    protected void handleEvent(ShowCouponsEvent event) {
        app().announce(event);
    }

    protected void handleEvent(BudgetQueryServiceEvent e) {
        getApp().announce(e);
    }

    /**
     * Cancels the transaction if one is in course. Otherwise it logs off instead, since there is
     * nothing to cancel.
     */
    protected void handleEvent(CancelTransactionEvent event) {
        if (model().isTransactionInCourse())
            model().cancelTransaction();
        else
            model().logoff();
    }

    /**
     * The model performs the return to selection. Completion comes back as
     * ReturnToSelectPerformedEvent.
     */
    protected void handleEvent(ReturnToSelectEvent event) {
        modelLvp().returnToSelect();
    }

    protected void handleEvent(ReturnToSelectPerformedEvent event) {
        getApp().announce(event);
    }

    protected void handleEvent(ReturnToSalesLiverpoolEvent event) {
        this.getApp().announce(event);
    }
    /**
     * Prepares the screen for the chosen option in a fixed order: record the option id, clear the
     * form, fill it from the terminal representation, show it, then cancel any pending pinpad
     * operation. Any exception in these steps sends the user back to sales and raises an error
     * popup. That popup gets two callbacks: the first announces ReleaseScannerEvent and the second
     * ClaimScannerEvent.
     */
    @Override
    protected void handleEvent(PaymentSelectedEvent event) {
        try {
            // register payment options
            view().setOptionId(event.getOptionId());

            viewLvp().cleanForm();
            view().updateForm(model().getTerminalRepresentation());
            view().show();
            modelLvp().cancelPinpad();

        } catch (Exception ex){
            app().announce(new ReturnToSalesEvent());
            app().handle(new ErrorOccurredEvent(ex,
                    new PopupCallback() {
                        public void execute() {
                            PaymentsLiverpoolPresenter.this.app().announce(new ReleaseScannerEvent());
                        }
                    },
                    new PopupCallback() {
                        public void execute() {
                            PaymentsLiverpoolPresenter.this.app().announce(new ClaimScannerEvent());
                        }
                    }));
        }
    }

    protected void handleEvent(GetServiceBrowserEvent event) {
        getApp().announce(event);
    }

    /**
     * Finishing the browser ends the session through model().logoff() rather than returning to
     * payment.
     */
    protected void handleEvent(BrowserFinishedEvent event) {
        model().logoff();
    }

    /**
     * Overrides the base handler. It clears the model's data before hiding the processing
     * indicator, re-enables the payment buttons, and closes any warning.
     */
    @Override
    protected void handleEvent(HideProcessingPaymentEvent event) {
        model().clearData();
        view().hideProcessingPayment();
        viewLvp().setPaymentButtonsVisibility(true);
        app().announce(new CloseWarningMessageEvent());
    }

    /**
     * Unlike the HideProcessingPaymentEvent handler, this clears data and hides the indicator but
     * leaves the payment buttons' visibility and any warning as they are.
     */
    protected void handleEvent(ReturnPaymentEvent event) {
        model().clearData();
        view().hideProcessingPayment();
    }

    /**
     * The print command is forwarded only while the printer is active. Otherwise the event is
     * dropped and nothing is shown. Before printing, the payments screen is redrawn. When a ticket
     * exists and its total balance equals DecimalNumber.ZERO, meaning nothing remains to pay, the
     * payment buttons are hidden.
     */
    @Override
    protected void handleEvent(ExecutePrinterCommandEvent event) {
        if(modelLvp().isPrinterActive()) {
            viewLvp().showPaymentsScreen(model().getTerminalRepresentation());
            if (Utils.getTicket() != null && Utils.getTicket().getTotalBalance().equals(DecimalNumber.ZERO)) {
                viewLvp().setPaymentButtonsVisibility(false);
            }

            app().announce(event);
        }
    }

    /**
     * Any exception thrown while announcing the promotions event is handed to the application's
     * exception handler instead of leaving this method.
     */
    protected void handleEvent(ShowPromotionsEvent event) {
        try {
            app().announce(event);
        } catch (Exception ex) {
            app().handle(ex);
        }
    }

    /**
     * Marks the view as paid before asking the model to finish, so the screen reflects completion
     * even though no payment was added.
     */
    protected void handleEvent(FinishWithoutPaymentEvent event) {
        logger.error("FinishWithoutPaymentEvent");
        viewLvp().setPaid(true);
        model().finishTransaction();
    }

    /**
     * Coupon payments entered in the view go to the model's coupon operation with the event's
     * amount and additional data.
     */
    protected void handleEvent(AddCouponPaymentEvent event) {
        modelLvp().addCouponPayment(event.getAmount(), event.getAdditionalData());
    }

    protected void handleEvent(AddItemListEvent event) {
        app().announce(event);
    }

    /**
     * Open-gift payments pass a tender object, not an amount, to the model.
     */
    protected void handleEvent(AddOpenGiftPaymentEvent event) {
        modelLvp().addOpenGiftPayment(event.getTender(), event.getAdditionalData());
    }

    protected void handleEvent(ShowFunctionsMenuEvent event) {
        app().announce(event);
    }

    /**
     * Switches the view into amount mode with setMonto(true), then redraws the form so the change
     * shows.
     */
    protected void handleEvent(GetAmountEvent event) {
        viewLvp().setMonto(true);
        view().updateForm(model().getTerminalRepresentation());
    }

    /**
     * Card swipes reach the base handler only while the MSR is active in the model. Otherwise they
     * are ignored.
     */
    @Override
    protected void handleEvent(MSRDataOccurredEvent event) {
        if(modelLvp().isMsrActive())
            super.handleEvent(event);
    }

    /**
     * Overrides the base handler with an empty body, so the base class's reaction to drawer status
     * does not run here.
     */
    @Override
    protected void handleEvent(CashdrawerStatusUpdatedEvent event) {
        // Cash drawer status updates are ignored on this screen.
    }

    protected void handleEvent(PinpadLoadExceptionBinsResponseEvent event) {
        app().announce(event);
    }

    /**
     * Only opens the discount popup for the event's type. The discount itself is applied when the
     * view raises ApplyTransactionDiscountEvent.
     */
    protected void handleEvent(ShowTransactionDiscountEvent event) {
        viewLvp().showTransactionDiscountPopup(event.getType());
    }

    protected void handleEvent(ApplyTransactionDiscountEvent event) {
        modelLvp().applyTransactionDiscount(event.getType(), event.getValue());
    }

    protected void handleEvent(VoidTransactionDiscountEvent e) {
        app().announce(e);
    }

    protected void handleEvent(TransactionDiscountVoidedEvent e) {
        view().updateForm(model().getTerminalRepresentation());
    }

    /**
     * Accepting the multiple-operations data finishes the transaction with that data through the
     * model.
     */
    protected void handleEvent(MultipleOperationsAcceptDataEvent e) {
        modelLvp().finishTransaction(e.getAdditionalData());
    }

    /**
     * Same outcome as a transaction cancel: cancel if a transaction is in course, otherwise log
     * off.
     */
    protected void handleEvent(MultipleOperationsCancelDataEvent e) {
        if (model().isTransactionInCourse())
            model().cancelTransaction();
        else
            model().logoff();
    }

    /**
     * Returns to selection only when the event is not flagged by isAnular. In that case nothing is
     * done here.
     */
    protected void handleEvent(ReturnFromMultipleOperationsEvent e) {
        if(!e.isAnular()) {
            modelLvp().returnToSelect();
        }
    }

    protected void handleEvent(PinpadOnlyReadCardEvent e) {
        appLvp().announce(e);
    }

    /**
     * The form is reset first. The finished event is re-announced only when
     * processPaymentsFranking returns false for the finished ticket, so a true result keeps the
     * event from reaching other listeners.
     */
    @Override
    protected void handleEvent(TransactionFinishedEvent event) {
        viewLvp().resetForm();

        if (!modelLvp().processPaymentsFranking(modelLvp().getFinishedTicket())) {

            appLvp().announce(event);

        }
    }

    protected void handleEvent(TaskQueuedEvent event) {
        // Queued tasks need no handling on this screen.
    }

    /**
     * Electronic-wallet payments also carry the entry method, which the other add-payment handlers
     * here do not.
     */
    protected void handleEvent(AddEWalletPaymentEvent event) {
        modelLvp().addEWalletPayment(event.getAmount(), event.getEntryMethod(), event.getAdditionalData());
    }

    protected void handleEvent(AddCoDiPaymentEvent event) {
        modelLvp().addCodiPayment(event.getAmount(), event.getAdditionalData());
    }

    /**
     * Forwards the amount and additional data unchanged to the model's HipotecaVerde payment
     * operation.
     */
    protected void handleEvent(AddHipotecaVerdePaymentEvent event) {
        modelLvp().addHipotecaVerdePayment(event.getAmount(), event.getAdditionalData());
    }
    /**
     * Re-announces the pin-block load request on the application without touching the model.
     */
    protected void handleEvent(PinpadLoadPinBlockEvent event) { appLvp().announce(event); }


    /**
     * The base presenter processes the card payment first, then the payment buttons are hidden so
     * no second payment can be started from this screen meanwhile.
     */
    protected void handleEvent(AddCardPaymentEvent event) {
        super.handleEvent(event);
        viewLvp().setPaymentButtonsVisibility(false);
    }

}
