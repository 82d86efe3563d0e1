/*
 * Blocks and releases user input on the view in response to application events. A LockInputEvent
 * locks input and shows the String stored under the event's "messageLock" key, and an
 * UnlockInputEvent unlocks it. Additional-data requests, authorization requests, notifications and
 * errors also unlock input, so any of them ends a lock. The presenter has no model of its own and
 * keeps no state between events.
 */
package com.norvimex.bridge.pos.lockinput;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataRequestEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class LockInputPresenter extends Presenter {
    public LockInputPresenter(IBridgePosMvpApplication app, ILockInputView view) {
        // NULL_MODEL is passed because this presenter only reacts to application events and reads
        // no model.
        super(app, NULL_MODEL, view);
        app.whenLockInput(new EventHandler(LockInputEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((LockInputEvent) event);
            }
        });

        app.whenUnlockInput(new EventHandler(UnlockInputEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((UnlockInputEvent) event);
            }
        });

        // All Unlock conditions.
        app.whenAdditionalDataRequest(new EventHandler(AdditionalDataRequestEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AdditionalDataRequestEvent) event);
            }
        });

        // This subscription and the ones after it all end in unlockInput and read nothing from
        // their event.
        app.whenAuthorizationRequest(new EventHandler(AuthorizationRequestEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((AuthorizationRequestEvent) event);
            }
        });

        app.whenNotificationOccurred(new EventHandler(NotificationEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((NotificationEvent) event);
            }
        });

        app.whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {
            @Override
            public void handle(Event event) {
                handleEvent((ErrorOccurredEvent) event);
            }
        });
    }

    /**
     * Typed accessor that casts the base Presenter's view back to ILockInputView.
     */
    private ILockInputView view() {
        return (ILockInputView) getView();
    }
    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    /**
     * The message is read from the event's "messageLock" entry and cast to String, so a non-String
     * value there throws ClassCastException. Only the message-taking lockInput overload is called
     * here.
     */
    protected void handleEvent(LockInputEvent event) {
        view().lockInput((String) event.get("messageLock"));
    }

    /**
     * This is the explicit unlock; the handlers below reach the same call from other events.
     */
    protected void handleEvent(UnlockInputEvent event) {
        view().unlockInput();
    }

    protected void handleEvent(AdditionalDataRequestEvent event) {
        view().unlockInput();
    }

    protected void handleEvent(AuthorizationRequestEvent event) {
        view().unlockInput();
    }

    protected void handleEvent(NotificationEvent event) {
        view().unlockInput();
    }

    /**
     * Errors unlock input as well, so reporting a failure does not leave the view locked.
     */
    protected void handleEvent(ErrorOccurredEvent event) {
        view().unlockInput();
    }
}
