/*
 * Connects the selection screen's Liverpool-specific view, model and application to this presenter
 * by registering one handler per event type in the constructor. Each handler routes to a matching
 * handleEvent overload. Most overloads relay the event to the application with announce, while
 * others call back into the view or model. Finished and canceled transactions refresh the view's
 * form from the model's terminal representation and then decide whether to redisplay the selection
 * view. An automatic sign-off or an automatic next transaction takes precedence over showing it.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalSubMenuRequestEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentOnAccountEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ChangePasswordEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.LogoffSuccessfulLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.OnHideServiceEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.SelectionTransactionEvent;
import com.norvimex.bridge.liverpool.pos.selection.events.ValidateVadEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.selection.ISelectionModel;
import com.norvimex.bridge.pos.selection.ISelectionView;
import com.norvimex.bridge.pos.selection.SelectionPresenter;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.pos.transaction.events.TransactionFinishedEvent;

import java.util.HashMap;

public class SelectionLiverpoolPresenter extends SelectionPresenter {

    public SelectionLiverpoolPresenter(IBridgePosMvpApplication app, ISelectionModel model, ISelectionView view) {
        super(app, model, view);

        viewLvp().whenBudgetQueryServiceEvent(new EventHandler(BudgetQueryServiceEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((BudgetQueryServiceEvent) e);
            }
        });

        viewLvp().whenGetServiceBrowserEvent(new EventHandler(GetServiceBrowserEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((GetServiceBrowserEvent) e);
            }
        });

        viewLvp().whenValidateVadEvent(new EventHandler(ValidateVadEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((ValidateVadEvent) e);
            }
        });

        viewLvp().whenChangePassword(new EventHandler(ChangePasswordEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((ChangePasswordEvent) e);
            }
        });

        viewLvp().whenShowFunctionsMenu(new EventHandler(ShowFunctionsMenuEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((ShowFunctionsMenuEvent) e);
            }
        });

        viewLvp().whenInitPaymentOnAccount(new EventHandler(InitPaymentOnAccountEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((InitPaymentOnAccountEvent) e);
            }
        });

        modelLvp().whenLogoffSuccessfulLiverpool(new EventHandler(LogoffSuccessfulLiverpoolEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((LogoffSuccessfulLiverpoolEvent) e);
            }
        });

        modelLvp().whenSelectionTransactionEvent(new EventHandler(SelectionTransactionEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((SelectionTransactionEvent) e);
            }
        });

        // The same event type is also subscribed on the model above, so a
        // SelectionTransactionEvent raised by either source opens the selection screen through the
        // one handler.
        appLvp().whenSelectionTransactionEvent(new EventHandler(SelectionTransactionEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((SelectionTransactionEvent) e);
            }
        });

        modelLvp().whenAdditionalSubMenuRequestEvent(new EventHandler(AdditionalSubMenuRequestEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((AdditionalSubMenuRequestEvent) e);
            }
        });

        modelLvp().whenOnHideServiceEvent(new EventHandler(OnHideServiceEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((OnHideServiceEvent) e);
            }
        });

        modelLvp().whenAdditionalDataRequestEvent(new EventHandler(AdditionalDataRequestEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((AdditionalDataRequestEvent) e);
            }
        });

        appLvp().whenReturnToSelectPerformedEvent(new EventHandler(ReturnToSelectPerformedEvent.class) {
            @Override
            public void handle(Event event) {
                SelectionLiverpoolPresenter.this.handleEvent((ReturnToSelectPerformedEvent) event);
            }
        });

        appLvp().whenReturnToOptionSelectedEvent(new EventHandler(ReturnToOptionSelectedEvent.class) {
            @Override
            public void handle(Event event) {
                SelectionLiverpoolPresenter.this.handleEvent((ReturnToOptionSelectedEvent) event);
            }
        });

        viewLvp().whenInitPaymentOnServiceAndExternalCard(new EventHandler(InitPaymentOnServiceAndExternalCardEvent.class) {
            @Override
            public void handle(Event e) {
                SelectionLiverpoolPresenter.this.handleEvent((InitPaymentOnServiceAndExternalCardEvent) e);
            }
        });

    }

    /**
     * Hands the event object itself to the view, which does the return-to-select work.
     */
    protected void handleEvent(ReturnToSelectPerformedEvent e) {
        viewLvp().returnToSelect(e);
    }

    /**
     * These are narrowing casts, because the constructor's parameters are typed against base
     * interfaces. Passing an application, model or view that lacks the Liverpool interface makes
     * these accessors, and so the constructor's subscriptions, throw ClassCastException.
     */
    protected IBridgePosMvpApplicationLiverpool appLvp() {
        return (IBridgePosMvpApplicationLiverpool) app();
    }

    protected ISelectionLiverpoolModel modelLvp() {
        return (ISelectionLiverpoolModel) getModel();
    }

    protected ISelectionLiverpoolView viewLvp() {
        return (ISelectionLiverpoolView) getView();
    }

    protected void handleEvent(BudgetQueryServiceEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(GetServiceBrowserEvent event) { getApp().announce(event);
    }

    /**
     * Reopens the selection screen for the event's option id only when the model accepts the id as
     * valid; an invalid id is silently ignored. The id is passed as its decimal string, so 7
     * becomes "7", with no store data and the final flag false, unlike the
     * SelectionTransactionEvent path.
     */
    protected void handleEvent(ReturnToOptionSelectedEvent event) {
        Integer optId = event.getOptionId();
        if(modelLvp().isValidOptionId(optId))
        {
            viewLvp().getSelectionScreen(optId.toString(), null, false);
        }
    }

    /**
     * A sale cancellation is handled entirely here by refreshing the form and showing the view,
     * and the base-class handling is skipped. Every other cancellation falls back to the base
     * class.
     */
    @Override
    protected void handleEvent(TransactionCanceledEvent event) {
        if (event.isSaleCancel()){
            viewLvp().updateForm(modelLvp().getTerminalRepresentation());
            showView();
        } else {
            super.handleEvent(event);
        }
    }

    @Override
    protected void handleEvent(TransactionFinishedEvent event){
        // The form is refreshed before the null checks below, so updateForm receives whatever the
        // model currently holds, possibly null.
        viewLvp().updateForm(modelLvp().getTerminalRepresentation());

        // A null isStoreCloseInProgress counts as not in progress.
        if(modelLvp().getTerminalRepresentation() != null && Boolean.TRUE.equals(modelLvp().getTerminalRepresentation().isStoreCloseInProgress())){
            viewLvp().showStoreCloseInProgressMessage();
        }

        // Both branches show the view only when no automatic action ran.
        if(Util.IS_JAVAFX){
            // The && order matters here. validateAutomaticParametersLiverpool dereferences the
            // terminal representation without checking it, so it is reached only once that
            // representation is known to be non-null. The call also has side effects, so on this
            // path it runs once per finished transaction.
            if(modelLvp().getTerminalRepresentation() != null && !validateAutomaticParametersLiverpool(event)){
                // The ticket data is cast to TicketDataLiverpool. With additional subtype 104, the
                // screen for option "1" opens instead of the plain view.
                if(event.getTicketData() != null && ((TicketDataLiverpool) event.getTicketData()).getAdditionalSubType() == 104){
                    viewLvp().getSelectionScreen("1", null, false);
                }else{
                    showView();
                }
            }
        }else{
            if(modelLvp().getTerminalRepresentation() != null && !validateAutomaticParametersLiverpool(event)) showView();
        }
    }

    /**
     * Returns true when it started an automatic action, which tells the caller not to show the
     * view. Sign-off wins over an automatic transaction: with automaticSignoff TRUE and an enabled
     * transaction of type 5, only logoff happens. Null flags count as false through
     * Boolean.TRUE.equals. An enabled transaction with a null type does nothing and returns false.
     */
    protected boolean validateAutomaticParametersLiverpool(TransactionFinishedEvent event){
        Boolean automatiSignoff = ((ISelectionLiverpoolModel) getModel()).getTerminalRepresentation().isAutomaticSignoff();
        Boolean transactionEnabled = ((ISelectionLiverpoolModel) getModel()).getTerminalRepresentation().getAutomaticTransactionEnabled();
        // The three settings are read before fireEventQueued is called. That call runs on every
        // invocation, whichever branch follows, even when the method returns false.
        Integer transactionType = ((ISelectionLiverpoolModel) getModel()).getTerminalRepresentation().getAutomaticTransactionType();

        ((ISelectionLiverpoolModel) getModel()).fireEventQueued();
        boolean hasAutomaticParameters = false;

        // The finishing ticket is stored before logoff is requested, so the model already holds
        // the finished ticket when the sign-off starts.
        if(Boolean.TRUE.equals(automatiSignoff)){
            ((ISelectionLiverpoolModel) getModel()).setFinishingTicket(event.getTicketData());
            ((ISelectionLiverpoolModel) getModel()).logoff();
            hasAutomaticParameters = true;
        }else if(Boolean.TRUE.equals(transactionEnabled) && transactionType != null){
            // Announces the configured transaction type as an OptionSelectedEvent, the same event
            // type used for selecting an option, and then clears any stored finishing ticket.
            app().announce(new OptionSelectedEvent(transactionType));
            hasAutomaticParameters = true;
            ((ISelectionLiverpoolModel) getModel()).setFinishingTicket(null);
        }

        return hasAutomaticParameters;
    }

    /**
     * Relays the logoff success raised by the model to the application unchanged.
     */
    protected void handleEvent(LogoffSuccessfulLiverpoolEvent event) {
        getApp().announce(event);
    }

    /**
     * Passes a fresh empty HashMap, so each validation starts with no extra parameters.
     */
    protected void handleEvent(ValidateVadEvent event){
        modelLvp().validateVadService(event.getTrxSelected(), new HashMap<>());
    }

    protected void handleEvent(SelectionTransactionEvent event){
        // Unlike the return-to-option path, this opens the screen with the event's store
        // recognition response and the final flag true.
        viewLvp().getSelectionScreen(event.getTrxSelected(), event.getTiendaReconocimientoResponse(), true);
    }

    protected void handleEvent(AdditionalSubMenuRequestEvent event) {
        getApp().announce(event);
    }

    /**
     * Only the view reacts to the hide-service event, and nothing is announced to the application.
     */
    protected void handleEvent(OnHideServiceEvent event) {
        viewLvp().onHideService();
    }

    protected void handleEvent(AdditionalDataRequestEvent event) {
        getApp().announce(event);
    }

    protected void handleEvent(ChangePasswordEvent e) {
        getApp().announce(e);
    }

    protected void handleEvent(ShowFunctionsMenuEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(InitPaymentOnAccountEvent e) {
        appLvp().announce(e);
    }

    protected void handleEvent(InitPaymentOnServiceAndExternalCardEvent e) {
        appLvp().announce(e);
    }
}
