/*
 * Wires the payment flow between the application's events, the payment model and the payment view,
 * and holds no state of its own. Events from the application, such as pinpad and VTOL responses,
 * scheduled FTP events and errors, go to model methods or to the view. Requests the model raises
 * for the pinpad or VTOL are re-announced on the application unchanged, and results the model
 * reports are shown on the view. User actions from the view go to the model. All the wiring
 * happens once, in the constructor.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.payment;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.vtol.direct.IVtolDirectMvpApp;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CardPaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FtpEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolStartTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadConfirmEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadSignEvent;

public class AddPaymentPresenter extends Presenter
{
    public AddPaymentPresenter(IVtolDirectMvpApp app, final IAddPaymentModel model, final IAddPaymentView view)
    {
        super(app, model, view);

        // Only the DTO carried by the pinpad response reaches the model, through addPayment.
        app.whenReadCardResponse(new EventHandler(PinpadResponseEvent.class)
        {
            public void handle(Event event)
            {
            	PinpadResponseEvent pinpadResponseEvent = (PinpadResponseEvent)event; 
                model.addPayment(pinpadResponseEvent.getDto());
            }
        });
        // The whole authorize response event is passed on, unlike the pinpad handler above, which
        // unwraps the DTO.
        app.whenVtolAuthorizeResponseMessage(new EventHandler(VtolAuthorizeResponseEvent.class)
        {
            public void handle(Event event)
            {
            	VtolAuthorizeResponseEvent vtolAuthorizeResponseEvent = (VtolAuthorizeResponseEvent)event; 
                model.authorizeResponse(vtolAuthorizeResponseEvent);
            }
        });        
        // finishTransaction is reached from three sources: this application event, the model's own
        // finish event and the view. Any change to how a transaction ends therefore belongs in
        // that one model method.
        app.whenFinishTransaction(new EventHandler(EmvKitFinishTransactionEvent.class)
        {
            public void handle(Event event)
            {
                model.finishTransaction((EmvKitFinishTransactionEvent)event);
            }
        });
        // Cancellation likewise arrives from both the application and the view and ends in the
        // same model call.
        app.whenCancelPayment(new EventHandler(EmvKitCancelPaymentEvent.class)
        {
            public void handle(Event event)
            {
                model.cancelPayment((EmvKitCancelPaymentEvent)event);
            }
        });
        // Additional data from the application goes to additionalData, a different model method
        // from the additionalDataMessage used by the view below.
        app.whenAdditionalData(new EventHandler(AdditionalDataEvent.class)
        {
            public void handle(Event event)
            {
                model.additionalData((AdditionalDataEvent)event);
            }
        });
        // Configuration answers go to configResponse; the model's own VtolGetConfigEvent requests
        // are re-announced further below.
        app.whenVtolGetConfigResponse(new EventHandler(VtolGetConfigResponseEvent.class)
        {
            public void handle(Event event)
            {
                model.configResponse((VtolGetConfigResponseEvent)event);
            }
        });
        // FtpEvent is what FtpJob announces on its cron schedule; this handler passes it to
        // executeService typed as the broader AbstractVtolDirectEvent.
        app.whenSignFTPQuartz(new EventHandler(FtpEvent.class)
        {
            public void handle(Event event)
            {
                model.executeService((AbstractVtolDirectEvent)event);
            }
        });

        // Model errors take the overridable handleEvent route, while application errors go
        // straight to the view, but both end in view.showErrorMessage.
        model.whenErrorMessage(new EventHandler(EmvKitShowErrorEvent.class)
        {
            public void handle(Event emvKitShowErrorEvent)
            {
                handleEvent((EmvKitShowErrorEvent)emvKitShowErrorEvent);
            }
        });

        app.whenErrorMessage(new EventHandler(EmvKitShowErrorEvent.class)
        {
            public void handle(Event emvKitShowErrorEvent)
            {
                view.showErrorMessage((EmvKitShowErrorEvent)emvKitShowErrorEvent);
            }
        });
        // The pinpad's reply to a cancel goes to pinpadCancelResponse.
        app.whenPinpadCancelResponse(new EventHandler(PinpadCancelResponseEvent.class)
        {
            public void handle(Event event)
            {
            	model.pinpadCancelResponse((PinpadCancelResponseEvent)event);
            }
        });
        // This and the following pinpad requests are not acted on here; the presenter re-announces
        // each one on the application unchanged, so another listener can drive the pinpad.
        model.whenReadCardToPinpad(new EventHandler(PinpadReadCardEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        model.whenOnlyReadCardToPinpad(new EventHandler(PinpadOnlyReadCardEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        model.whenConfirmToPinpad(new EventHandler(PinpadConfirmEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        model.whenSignToPinpad(new EventHandler(PinpadSignEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        // Shown on the view; the view's AdditionalDataMessageEvent handler below is the path back
        // into the model, through additionalDataMessage.
        model.whenNeedAdditionalData(new EventHandler(ShowAdditionalDataEvent.class)
        {
            public void handle(Event event)
            {
                view.showAdditionalData((ShowAdditionalDataEvent)event);
            }
        });
        // The model's own finish event is fed back into the same model's finishTransaction, not
        // sent to the view or the application.
        model.whenFinishTransaction(new EventHandler(EmvKitFinishTransactionEvent.class)
        {
            public void handle(Event event)
            {
                model.finishTransaction((EmvKitFinishTransactionEvent)event);
            }
        });
        // VTOL-bound requests, this one and the start-transaction, get-config, payment and
        // finish-transaction requests below, are re-announced on the application in the same way
        // as the pinpad requests.
        model.whenAuthorizeToVtol(new EventHandler(VtolAuthorizeEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        model.whenStartTransactionToVtol(new EventHandler(VtolStartTransactionEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        // Payment completion is rendered by the view only; nothing is announced to the application
        // here.
        model.whenFinishPayment(new EventHandler(FinishPaymentEvent.class)
        {
            public void handle(Event finishedEvent)
            {
                view.finishPayment((FinishPaymentEvent)finishedEvent);
            }
        });
        // Unlike the other pinpad requests, cancel goes through handleEvent(PinpadCancelEvent),
        // which a subclass can override; the default still announces it on the application.
        model.whenCancelToPinpad(new EventHandler(PinpadCancelEvent.class)
        {
            public void handle(Event emvKitToPinpadEvent)
            {
                handleEvent((PinpadCancelEvent)emvKitToPinpadEvent);
            }
        });
        // Announcements from the model reach only the view.
        model.whenAnnounceMessage(new EventHandler(EmvKitShowAnnounceEvent.class)
        {
            public void handle(Event event)
            {
                view.showAnnounceMessage((EmvKitShowAnnounceEvent)event);
            }
        });
        model.whenFinishTrxToPinpad(new EventHandler(PinpadFinishTransactionEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        model.whenGetConfigToVtol(new EventHandler(VtolGetConfigEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        model.whenPaymentToVtol(new EventHandler(PaymentToVtolMessageEvent.class)
        {
            public void handle(Event message)
            {
                app.announce(message);
            }
        });
        // These three VTOL outcomes are only displayed, through vtolResponse,
        // startTransactionResponse and finishTransactionResponse on the view.
        model.whenVtolResponseMessage(new EventHandler(VtolResponseEvent.class)
        {
            public void handle(Event event)
            {
                view.vtolResponse((VtolResponseEvent)event);
            }
        });
        model.whenStartTransactionResponseMessage(new EventHandler(StartTransactionResponseEvent.class)
        {
            public void handle(Event event)
            {
                view.startTransactionResponse((StartTransactionResponseEvent)event);
            }
        });
        model.whenFinishTransactionResponseMessage(new EventHandler(FinishTransactionResponseEvent.class)
        {
            public void handle(Event event)
            {
                view.finishTransactionResponse((FinishTransactionResponseEvent)event);
            }
        });
        model.whenVtolFinishTransaction(new EventHandler(VtolFinishTransactionEvent.class)
        {
            public void handle(Event vtolFinishTransactionEvent)
            {
                app.announce(vtolFinishTransactionEvent);
            }
        });
        // A payment request from the view goes through handleEvent, which extracts the request
        // message for the model's paymentMessage.
        view.whenPaymentMessage(new EventHandler(PaymentMessageEvent.class)
        {
            public void handle(Event paymentMessageEvent)
            {
                handleEvent((PaymentMessageEvent)paymentMessageEvent);
            }
        });
        // Only the request message is passed on, not the event.
        view.whenAdditionalDataMessage(new EventHandler(AdditionalDataMessageEvent.class)
        {
            public void handle(Event e)
            {
            	AdditionalDataMessageEvent event = (AdditionalDataMessageEvent)e;
                model.additionalDataMessage(event.getRequestMessage());
            }
        });
        // The view's finish and cancel actions reuse the same model calls as the application
        // events above.
        view.whenFinishTransaction(new EventHandler(EmvKitFinishTransactionEvent.class)
        {
            public void handle(Event emvKitFinishTransactionEvent)
            {
                model.finishTransaction((EmvKitFinishTransactionEvent)emvKitFinishTransactionEvent);
            }
        });
        view.whenCancelPayment(new EventHandler(EmvKitCancelPaymentEvent.class)
        {
            public void handle(Event emvKitCancelPaymentEvent)
            {
                model.cancelPayment((EmvKitCancelPaymentEvent)emvKitCancelPaymentEvent);
            }
        });
        // Cash advance, card payment and start transaction each map one view event to one model
        // method, passing the event itself.
        view.whenCashAdvance(new EventHandler(CashAdvanceMessageEvent.class)
        {
            public void handle(Event cashAdvanceMessageEvent)
            {
                model.cashAdvance((CashAdvanceMessageEvent)cashAdvanceMessageEvent);
            }
        });
        view.whenCardPayment(new EventHandler(CardPaymentMessageEvent.class)
        {
            public void handle(Event cardPaymentMessageEvent)
            {
                model.cardPayment((CardPaymentMessageEvent)cardPaymentMessageEvent);
            }
        });
        view.whenStartTransaction(new EventHandler(StartTransactionMessageEvent.class)
        {
            public void handle(Event startTransactionMessageEvent)
            {
                model.startTransactionMessage((StartTransactionMessageEvent)startTransactionMessageEvent);
            }
        });
    }
    
    /**
     * The cast in each handler picks one of these overloads at compile time, so a subclass that
     * overrides one overload changes only that route.
     */
    protected void handleEvent(PinpadCancelEvent pinpadCancelEvent)
    {
        app.announce(pinpadCancelEvent);
    }

    /**
     * Reads the request message from the event; the narrowed return type of getModel allows the
     * paymentMessage call without a cast.
     */
    protected void handleEvent(PaymentMessageEvent paymentMessageEvent)
    {
        getModel().paymentMessage(paymentMessageEvent.getRequestMessage());
    }

    protected void handleEvent(EmvKitShowErrorEvent emvKitShowErrorEvent)
    {
        getView().showErrorMessage(emvKitShowErrorEvent);
    }

    /**
     * Narrows the inherited return type so the handleEvent overloads can call payment-specific
     * model and view methods; the constructor accepts only an IAddPaymentModel and an
     * IAddPaymentView.
     */
    @Override
	protected IAddPaymentModel getModel()
    {
        return (IAddPaymentModel) super.getModel();
    }

    @Override
	protected IAddPaymentView getView()
    {
        return (IAddPaymentView) super.getView();
    }
    
}
