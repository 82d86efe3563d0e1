/*
 * Connects the authorization popup's view and model to the application event bus. The constructor
 * registers one handler per event type on the view, the model and the application, and each
 * handler casts the event and passes it to the matching handleEvent overload. A request event
 * stores the caller's callback and operation in the model and opens either a card-swipe dialog or
 * a normal authorization dialog. Accept and cancel events complete the request through that stored
 * callback, clear it and re-announce the event to the application. Claim and audit events are
 * forwarded to the application unchanged.
 */
package com.norvimex.bridge.pos.messages.authorization;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;
import com.norvimex.bridge.pos.devices.msr.events.ProcessMSRAuthorizationEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationCanceledEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;

/**
 * @brief Type declaration for AuthorizationPresenter class.
 */
public class AuthorizationPresenter extends Presenter {

    /**
     * @brief Creates a new instance of AuthorizationPresenter objects.
     * @param app POS bridge event aggregator instance
     * @param model interactions model
     * @param view interactions view
     */
    public AuthorizationPresenter(IBridgePosMvpApplication app,
            IAuthorizationModel model, IAuthorizationView view) {
        super(app, model, view);

        // Each handler's event class is looked up once and cached in a static field shared by all
        // presenter instances. Later evaluations of the ternary reuse the cached Class and skip
        // loadClass.
        view.whenClaimMSR(new EventHandler(
                claimMSREventClass != null
                ? claimMSREventClass
                : (claimMSREventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ClaimMSREvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((ClaimMSREvent) event);
            }
        });
        view.whenAuthorizationAccepted(new EventHandler(
                authorizationAcceptedEventClass != null
                ? authorizationAcceptedEventClass
                : (authorizationAcceptedEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((AuthorizationAcceptedEvent) event);
            }
        });
        view.whenAuthorizationCanceled(new EventHandler(
                authorizationCanceledEventClass != null
                ? authorizationCanceledEventClass
                : (authorizationCanceledEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationCanceledEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((AuthorizationCanceledEvent) event);
            }
        });
        view.whenProcessMSRAuthorizationEvent(new EventHandler(
                processMSRAuthorizationEventClass != null
                ? processMSRAuthorizationEventClass
                : (processMSRAuthorizationEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.ProcessMSRAuthorizationEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((ProcessMSRAuthorizationEvent) event);
            }
        });

        // Model handlers: audit events go out to the application, and accepted events take the
        // same path as those raised by the view.
        model.whenElectronicAudit(new EventHandler(
                electronicAuditEventClass != null
                ? electronicAuditEventClass
                : (electronicAuditEventClass = loadClass("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((ElectronicAuditEvent) event);
            }
        });
        // authorizationAcceptedEventClass was already filled by the view registration above, so
        // this ternary takes the cached branch.
        model.whenAuthorizationAcceptedEvent(new EventHandler(
                authorizationAcceptedEventClass != null
                ? authorizationAcceptedEventClass
                : (authorizationAcceptedEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationAcceptedEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((AuthorizationAcceptedEvent) event);
            }
        });

        // Application handlers: an incoming request opens the popup, a screen saver start hides
        // it, and card reader data is passed to the view.
        app.whenAuthorizationRequest(new EventHandler(
                authorizationRequestEventClass != null
                ? authorizationRequestEventClass
                : (authorizationRequestEventClass = loadClass("com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((AuthorizationRequestEvent) event);
            }
        });
        app.whenStartScreenSaver(new EventHandler(
                startScreenSaverEventClass != null
                ? startScreenSaverEventClass
                : (startScreenSaverEventClass = loadClass("com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((StartScreenSaverEvent) event);
            }
        });
        app.whenMSRDataOccurred(new EventHandler(
                msrDataOccurredEventClass != null
                ? msrDataOccurredEventClass
                : (msrDataOccurredEventClass = loadClass("com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent"))) {
            public void handle(Event event) {
                AuthorizationPresenter.this.handleEvent((MSRDataOccurredEvent) event);
            }
        });
    }

    /**
     * @brief Retrieves the view instance.
     * @return the view instance
     */
    private IAuthorizationView view() {
        // Narrows the untyped view held by the Presenter base class. The cast holds because the
        // constructor only accepts an IAuthorizationView.
        return (IAuthorizationView) getView();
    }

    /**
     * @brief Retrieves the model instance.
     * @return the model instance
     */
    private IAuthorizationModel model() {
        // Narrows the stored model, which the constructor requires to be an IAuthorizationModel.
        return (IAuthorizationModel) getModel();
    }

    /**
     * @brief Retrieves the app instance.
     * @return the app instance
     */
    protected IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }
    static Class claimMSREventClass;

    /**
     * @brief Handler of the ClaimMSREvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(ClaimMSREvent event) {
        // Card reader claims from the view go out unchanged to the application.
        app().announce(event);
    }
    static Class authorizationAcceptedEventClass;

    /**
     * @brief Handler of the AuthorizationAcceptedEvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(AuthorizationAcceptedEvent event) {
        // Must run before the callback is cleared, because the model completes the request through
        // the callback stored by setAuthorizationCallback.
        model().authorizeRequest(event.getSupervisorName(),
                event.getSupervisorPassword(),
                event.getOperationsToApprove(),
                event.getEntryMethod());
        // Clearing the callback ties it to a single request, so a later accept or cancel cannot
        // reach a caller that is already finished.
        model().setAuthorizationCallback(null);
        app().announce(event);
    }
    static Class authorizationCanceledEventClass;

    /**
     * @brief Handler of the AuthorizationCanceledEvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(AuthorizationCanceledEvent event) {
        // As with acceptance, the cancel is passed to the stored callback before it is cleared.
        // The event is then re-announced so other listeners see it.
        model().processRequestCancelation();
        model().setAuthorizationCallback(null);
        app().announce(event);
    }
    static Class processMSRAuthorizationEventClass;

    /**
     * @brief Handler of the ProcessMSRAuthorizationEvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(ProcessMSRAuthorizationEvent event) {
        // Only the swiped card's account number goes to the model, which validates it and decides
        // whether to accept the authorization.
        model().processMSRAuthorization(event.getAccountNumber());
    }
    static Class electronicAuditEventClass;

    /**
     * @brief Handler of the ElectronicAuditEvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(ElectronicAuditEvent event) {
        app().announce(event);
    }
    static Class authorizationRequestEventClass;

    /**
     * @brief Handler of the AuthorizationRequestEvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(AuthorizationRequestEvent event) {
        // The callback is stored before anything is shown, so the accept and cancel handlers can
        // reach it whichever dialog is chosen.
        model().setAuthorizationCallback(event.getCallback());
        AuthorizationsRepresentation requestRep = event.getRepresentation();
        // Only the first authorization request of the representation is handled.
        AuthorizationRequestData requestData =
                (AuthorizationRequestData) requestRep.getAuthorizationRequests().get(0);
        model().setOperationRequest(requestData.getOperation());
        // The shown and hidden callbacks are handed to the view before either show call runs.
        view().onPopupShown(event.getOnShownCallback());
        view().onPopupHidden(event.getOnHiddenCallback());
        // Compares the entry method text with the MSR constant's string form. A null or any other
        // entry method fails the check and gets the normal authorization dialog.
        if (EntryMethodData.MSR.toString().equals(requestRep.getAuthorizationEntryMethod())) {
        String authorizationTitle =
                Messages.get("label.authorization.msr.title");
        // The request's own message comes first, then a blank line, then the localized swipe
        // prompt. For example, a message "Void item" gives "Void item", two line breaks, and then
        // the prompt text.
        String authorizationMessage = requestData.getMessage() + "\n\n" +
                Messages.get("label.authorization.msr.message");
        view().showMSRMessage(authorizationTitle, authorizationMessage);
        }
        else {
            view().showAuthorizationMessage(requestData);
        }
    }
    static Class startScreenSaverEventClass;

    /**
     * @brief Handler of the StartScreenSaverEvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(StartScreenSaverEvent event) {
        // Starting the screen saver closes any open authorization popup. This does not cancel the
        // request or clear the stored callback.
        view().hide();
    }
    static Class msrDataOccurredEventClass;

    /**
     * @brief Handler of the MSRDataOccurredEvent event.
     * @param event event notification object instance
     */
    protected void handleEvent(MSRDataOccurredEvent event) {
        // Raw card data is passed to the view to interpret. The account number comes back later
        // through ProcessMSRAuthorizationEvent.
        view().processMSRDataOccurred(event);
    }

    /**
     * Resolves an event class by its fully qualified name. Class.forName also initializes the
     * class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is wrapped in an unchecked NoClassDefFoundError with the
            // original as its cause. This lets the lookup run inside the constructor's expressions
            // without a throws clause, and a missing class fails construction.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
