/*
 * Wires application, model and view together with EventHandler callbacks, all of them registered
 * in the constructor. Application requests are cast to their event types and passed to the
 * matching model method. Model results go either back to the application through announce or to
 * one of the view's display methods. View messages go to the model. The class declares no fields,
 * so each handler only casts and forwards.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.vtol;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.vtol.direct.IVtolDirectMvpApp;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CheckPendingMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.InactivityVtolEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.ShowAdditionalDataEvent;
import com.norvimex.bridge.pos.vtol.direct.events.UnSyncCompletionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolAuthorizeResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolStartTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadGetExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

public class VtolPresenter extends Presenter {

  /**
   * All routing is set up here, so events are routed only once construction finishes; the
   * anonymous handlers capture the constructor parameters, not fields.
   */
  public VtolPresenter(IVtolDirectMvpApp app, IVtolModel model, IVtolView view) {
    super(app, model, view);

    // Application
    app.whenAuthorizeToVtol(new EventHandler(VtolAuthorizeEvent.class) {
      @Override
      public void handle(Event event) {
        VtolAuthorizeEvent vtolAuthorizeEvent = (VtolAuthorizeEvent) event;
        // The request message is cast to VtolCrDbRequestMessage before it reaches the model; any
        // other runtime type throws ClassCastException inside this handler.
        model.authorize((VtolCrDbRequestMessage) vtolAuthorizeEvent.getRequestMessage());
      }
    });

    app.whenStartTransactionToVtol(new EventHandler(VtolStartTransactionEvent.class) {
      @Override
      public void handle(Event event) {
        // The whole event is passed on, unlike authorize, which receives only the extracted
        // request message.
        model.startTransaction((VtolStartTransactionEvent) event);
      }
    });

    app.whenInjectKeysToVtol(new EventHandler(PinpadInjectKeysEvent.class) {
      @Override
      public void handle(Event event) {
        model.injectKeys((PinpadInjectKeysEvent) event);
      }
    });

    app.whenReverseFortyMessage(new EventHandler(VtolReverseFortyEvent.class) {
      @Override
      public void handle(Event event) {
        model.reverseForty((VtolReverseFortyEvent) event);
      }
    });

    app.whenVtolGetConfig(new EventHandler(VtolGetConfigEvent.class) {
      @Override
      public void handle(Event event) {
        model.vtolGetConfig((VtolGetConfigEvent) event);
      }
    });

    app.whenVtolInactivity(new EventHandler(InactivityVtolEvent.class) {
      @Override
      public void handle(Event event) {
        model.inactivity((InactivityVtolEvent) event);
      }
    });

    app.whenPaymentToVtolMessage(new EventHandler(PaymentToVtolMessageEvent.class) {
      @Override
      public void handle(Event event) {
        // Payment messages can arrive here from the application and also from the view further
        // down; both reach the same model method.
        model.paymentToVtol((PaymentToVtolMessageEvent) event);
      }
    });

    app.whenFinishTransaction(new EventHandler(VtolFinishTransactionEvent.class) {
      @Override
      public void handle(Event event) {
        model.finishTransaction((VtolFinishTransactionEvent) event);
      }
    });

    app.whenGetExceptionBins(new EventHandler(PinpadGetExceptionBinsEvent.class) {
      @Override
      public void handle(Event event) {
        model.getExceptionBins((PinpadGetExceptionBinsEvent) event);
      }
    });

    // Model
    model.whenAuthorizeResponse(new EventHandler(VtolAuthorizeResponseEvent.class) {
      @Override
      public void handle(Event event) {
        // Authorization responses go back to the application through announce, not to the view.
        app.announce(event);
      }
    });

    model.whenErrorMessage(new EventHandler(EmvKitShowErrorEvent.class) {
      @Override
      public void handle(Event event) {
        // Errors and announcements go straight to display methods that IVtolView inherits through
        // IAbstractView.
        view.showErrorMessage((EmvKitShowErrorEvent) event);
      }
    });

    model.whenVtolResponseMessage(new EventHandler(VtolResponseEvent.class) {
      @Override
      public void handle(Event event) {
        // VtolResponseEvent is the only model result delivered to the view's own vtolResponse
        // method.
        view.vtolResponse((VtolResponseEvent) event);
      }
    });

    model.whenInjectKeysToPinpad(new EventHandler(PinpadInjectKeysResponseEvent.class) {
      @Override
      public void handle(Event event) {
        app.announce(event);
      }
    });

    model.whenCancelPayment(new EventHandler(EmvKitCancelPaymentEvent.class) {
      @Override
      public void handle(Event event) {
        app.announce(event);
      }
    });

    model.whenAnnounceMessage(new EventHandler(EmvKitShowAnnounceEvent.class) {
      @Override
      public void handle(Event event) {
        view.showAnnounceMessage((EmvKitShowAnnounceEvent) event);
      }
    });

    model.whenNeedAdditionalData(new EventHandler(ShowAdditionalDataEvent.class) {
      @Override
      public void handle(Event event) {
        // First of two handlers on the same registration method: this one asks the view to show
        // the additional-data prompt, and the AdditionalDataEvent handler below announces to the
        // application.
        view.showAdditionalData((ShowAdditionalDataEvent) event);
      }
    });

    model.whenNeedAdditionalData(new EventHandler(AdditionalDataEvent.class) {
      @Override
      public void handle(Event event) {
        app.announce(event);
      }
    });

    model.whenVtolGetConfigResponse(new EventHandler(VtolGetConfigResponseEvent.class) {
      @Override
      public void handle(Event event) {
        // Config and exception-BIN responses follow the same pattern as authorization: the model's
        // result is announced to the application.
        app.announce(event);
      }
    });

    model.whenLoadExceptionBinsResponse(new EventHandler(PinpadLoadExceptionBinsResponseEvent.class) {
      @Override
      public void handle(Event event) {
        app.announce(event);
      }
    });

    // View
    view.whenUnSyncCompletionMessage(new EventHandler(UnSyncCompletionMessageEvent.class) {
      @Override
      public void handle(Event event) {
        UnSyncCompletionMessageEvent unSyncCompletionMessageEvent = (UnSyncCompletionMessageEvent) event;
        // Both view messages carry a request message that is cast to VtolCrDbRequestMessage to
        // match the parameter type of the model method.
        model.unSyncCompletion((VtolCrDbRequestMessage) unSyncCompletionMessageEvent.getRequestMessage());
      }
    });

    view.whenCheckPendingMessage(new EventHandler(CheckPendingMessageEvent.class) {
      @Override
      public void handle(Event event) {
        CheckPendingMessageEvent checkPendingMessageEvent = (CheckPendingMessageEvent) event;
        model.checkPending((VtolCrDbRequestMessage) checkPendingMessageEvent.getRequestMessage());
      }
    });

    view.whenPaymentToVtolMessage(new EventHandler(PaymentToVtolMessageEvent.class) {
      public void handle(Event event) {
        // Same model call as the application-side payment handler, so a payment reaches the model
        // the same way whichever side raises it.
        model.paymentToVtol((PaymentToVtolMessageEvent) event);
      }
    });
  }
}
