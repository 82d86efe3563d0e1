/*
 * Presenter that connects choice requests from the application to a choice popup view and returns
 * cancellations from that view to the application. The constructor registers two handlers. One is
 * registered with the app for AdditionalDataChoiceRequestEvent and calls the view's
 * showChoiceMessage. The other is registered with the view for CancelTransactionEvent and
 * announces that event through the app. The event classes are looked up by name and cached in
 * static fields.
 */
package com.norvimex.bridge.liverpool.pos.messages.choice;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;

public class ChoicePresenter extends Presenter {
    /**
     * Shared by all instances: the first constructor call resolves each class with loadClass and
     * stores it, and later calls reuse the cached value.
     */
    static Class additionalDataChoiceRequestEventClass;
    static Class cancelTransactionEventClass;

    public ChoicePresenter(final IBridgePosMvpApplicationLiverpool app,
                             final IChoiceView view) {
        super(app, NULL_MODEL, view);

        app.whenChoiceOccurred(
                new EventHandler(
                        additionalDataChoiceRequestEventClass != null ?
                                additionalDataChoiceRequestEventClass :
                                (additionalDataChoiceRequestEventClass = loadClass("com.norvimex.bridge.liverpool.pos.messages.additionaldata.events.AdditionalDataChoiceRequestEvent"))) {
                    @Override
                    public void handle(Event e) {
                        // The cast selects the AdditionalDataChoiceRequestEvent overload of
                        // handleEvent at compile time.
                        ChoicePresenter.this.handleEvent((AdditionalDataChoiceRequestEvent) e);
                    }
                });

        view.whenCancelTransaction(
                new EventHandler(
                        cancelTransactionEventClass != null ?
                        cancelTransactionEventClass : (cancelTransactionEventClass = loadClass("com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent"))
                ) {
                    @Override
                    public void handle(Event e) {
                        ChoicePresenter.this.handleEvent((CancelTransactionEvent) e);
                    }
                });
    }

    protected void handleEvent(final CancelTransactionEvent e) {
        // Re-announces the same event object through the app instead of handling the cancellation
        // here.
        app.announce(e);
    }

    protected IChoiceView view() {
        // The cast holds because the constructor accepts only an IChoiceView as the view.
        return (IChoiceView) getView();
    }

    protected void handleEvent(final AdditionalDataChoiceRequestEvent e) {
        view().showChoiceMessage(e);
    }

    // Resolves an event class by name; a missing class surfaces as NoClassDefFoundError.
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
