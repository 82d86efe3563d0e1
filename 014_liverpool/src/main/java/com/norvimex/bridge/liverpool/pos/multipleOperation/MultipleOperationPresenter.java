/*
 * Links the application's event bus to the multiple operation screen. The constructor subscribes
 * to the application's show event and registers a handler for each of six view actions. Every view
 * event goes back to the application unchanged, except accept, which first merges in the stored
 * entered data. Accept must come after a show event that carries pending data, because only that
 * event stores the map that accept merges into.
 */
package com.norvimex.bridge.liverpool.pos.multipleOperation;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.MultipleOperationsAcceptDataEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.MultipleOperationsCancelDataEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ReturnFromMultipleOperationsEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ShowMultipleOperationsEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalDataAcceptedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;

import java.util.Map;

/**
 * Multiple operation presenter.
 *
 */
public class MultipleOperationPresenter extends Presenter {

    /**
     * Set from the entered data of the last show event that had pending data, then merged with
     * each accepted form.
     */
    private Map additionalData;

    public MultipleOperationPresenter(final IMvpApplication app, final IView view) {
        super(app, NULL_MODEL, view);
        // The show request comes from the application, not the view; each handler below casts to
        // the event class it was registered with and calls the matching overload.
        app().whenShowMultipleOperations(new EventHandler(ShowMultipleOperationsEvent.class) {
            public void handle(final Event e) {
                MultipleOperationPresenter.this.handleEvent((ShowMultipleOperationsEvent) e);
            }
        });
        view().whenMultipleOperationsAcceptData(new EventHandler(MultipleOperationsAcceptDataEvent.class) {
            public void handle(final Event e) {
                MultipleOperationPresenter.this.handleEvent((MultipleOperationsAcceptDataEvent) e);
            }
        });
        view().whenCancelTransaction(new EventHandler(CancelTransactionEvent.class) {
            public void handle(final Event e) {
                MultipleOperationPresenter.this.handleEvent((CancelTransactionEvent) e);
            }
        });
        view().whenAdditionalDataAccepted(new EventHandler(AdditionalDataAcceptedEvent.class) {
            public void handle(final Event e) {
                MultipleOperationPresenter.this.handleEvent((AdditionalDataAcceptedEvent) e);
            }
        });
        view().whenMultipleOperationsCancelData(new EventHandler(MultipleOperationsCancelDataEvent.class) {
            public void handle(final Event e) {
                MultipleOperationPresenter.this.handleEvent((MultipleOperationsCancelDataEvent) e);
            }
        });
        view().whenReturnFromMultipleOperations(new EventHandler(ReturnFromMultipleOperationsEvent.class) {
            public void handle(final Event e) {
                MultipleOperationPresenter.this.handleEvent((ReturnFromMultipleOperationsEvent) e);
            }
        });
        view().whenShowFunctionsMenu(new EventHandler(ShowFunctionsMenuEvent.class) {
            public void handle(final Event e) {
                MultipleOperationPresenter.this.handleEvent((ShowFunctionsMenuEvent) e);
            }
        });
    }

    /**
     * Narrows the generic application to the Liverpool interface, which provides
     * whenShowMultipleOperations; the cast fails if the constructor received another application
     * type.
     */
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    /**
     * Narrows to IMultipleOperationView; the constructor relies on this, so the view passed in
     * must implement it.
     */
    protected IMultipleOperationView view() {
        return (IMultipleOperationView) getView();
    }

    /**
     * Does nothing when the event has no pending data, leaving the stored map and the screen
     * untouched.
     */
    protected void handleEvent(ShowMultipleOperationsEvent e) {
        if (e.getPendingAdditionalData() != null) {
            setAdditionalData(e.getEnteredAdditionalData());
            // The entered map must be non-null here; a missing key yields null, which is passed to
            // the view, while a value of another type under these keys throws ClassCastException.
            Boolean isCDFIold = (Boolean) e.getEnteredAdditionalData().get("isCdfiOld");
            String cfdiUseSelected = (String) e.getEnteredAdditionalData().get("cfdiUseDescription");
            String taxRegimeSelected = (String) e.getEnteredAdditionalData().get("taxRegimeDescription");
            String rfc = (String) e.getEnteredAdditionalData().get("rfcOtherOptionDescription");
            String pais = (String) e.getEnteredAdditionalData().get("cfdiPaisDescription");
            String title = (String) e.getEnteredAdditionalData().get("cfdiTitleDescription");
            // If the screen is already up, the form is refreshed in place; otherwise it is filled
            // first and then shown, so show() sees a complete form.
            if (e.isShowing()) {
                view().updateForm(e.getPendingAdditionalData(), cfdiUseSelected, taxRegimeSelected, rfc, pais, title, e.getConfirmDataActual(), isCDFIold);
            } else {
                view().setForm(e.getPendingAdditionalData(), cfdiUseSelected, taxRegimeSelected, rfc, pais, title, e.getConfirmDataActual(), isCDFIold);
                view().show();
            }
        }
    }

    /**
     * Two-way merge: the accepted values first overwrite the stored ones, then the event map
     * receives the union. Example: stored {a=1,b=2} and accepted {b=3} leave both maps as
     * {a=1,b=3}, so the announced event carries every key.
     */
    protected void handleEvent(MultipleOperationsAcceptDataEvent e) {
        additionalData.putAll(e.getAdditionalData());
        e.getAdditionalData().putAll(additionalData);
        app().announce(e);
    }

    /**
     * This handler and the ones below forward the view event to the application as received; the
     * presenter keeps no state for them.
     */
    protected void handleEvent(MultipleOperationsCancelDataEvent e) {
        app().announce(e);
    }

    protected void handleEvent(CancelTransactionEvent e) {
        app().announce(e);
    }

    protected void handleEvent(AdditionalDataAcceptedEvent e) {
        getApp().announce(e);
    }

    protected void handleEvent(ReturnFromMultipleOperationsEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ShowFunctionsMenuEvent e) {
        app().announce(e);
    }

    /**
     * Returns the reference stored by the show handler; it is null until a show event with pending
     * data arrives.
     */
    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
}
