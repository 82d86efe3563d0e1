/*
 * Drives the several-operation screen. The application's show event fills the form with the
 * pending data, pane index, title and field, then shows it. The view's accept and return events go
 * back to the application unchanged. Unlike MultipleOperationPresenter, nothing is merged into
 * accepted data, and the show handler checks neither pending data nor whether the screen is
 * already up.
 */
package com.norvimex.bridge.liverpool.pos.multipleOperation;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.MultipleOperationsAcceptDataEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ReturnFromMultipleOperationsEvent;
import com.norvimex.bridge.liverpool.pos.multipleOperation.events.ShowMultipleSeveralOperationsEvent;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;

import java.util.Map;

/**
 * Multiple several operation presenter.
 */
public class MultipleSeveralOperationPresenter extends Presenter {

    private Map additionalData;

    public MultipleSeveralOperationPresenter(final IMvpApplication app, final IView view) {
        super(app, NULL_MODEL, view);
        // Subscribes on the application for the show request and on the view for the two user
        // actions; each anonymous handler casts to its registered event class.
        app().whenShowMultipleSeveralOperations(new EventHandler(ShowMultipleSeveralOperationsEvent.class) {
            public void handle(final Event e) {
                MultipleSeveralOperationPresenter.this.handleEvent((ShowMultipleSeveralOperationsEvent) e);
            }
        });
        view().whenMultipleOperationsAcceptData(new EventHandler(MultipleOperationsAcceptDataEvent.class) {
            public void handle(final Event e) {
                MultipleSeveralOperationPresenter.this.handleEvent((MultipleOperationsAcceptDataEvent) e);
            }
        });
        view().whenReturnFromMultipleOperations(new EventHandler(ReturnFromMultipleOperationsEvent.class) {
            public void handle(final Event e) {
                MultipleSeveralOperationPresenter.this.handleEvent((ReturnFromMultipleOperationsEvent) e);
            }
        });
    }

    /**
     * Cast to the Liverpool application, which is needed for whenShowMultipleSeveralOperations.
     */
    protected IBridgePosMvpApplicationLiverpool app() {
        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected IMultipleSeveralOperationView view() {
        return (IMultipleSeveralOperationView) getView();
    }

    /**
     * There is no already-showing branch, so each show event sets the form and calls show() again,
     * in that order, so the screen opens with the given pane and values.
     */
    protected void handleEvent(ShowMultipleSeveralOperationsEvent e) {
        view().setForm(e.getPendingAdditionalData(), e.getShowingPane(), e.getTitle(), e.getField());
        view().show();
    }

    /**
     * Accepted data is announced as received, without the merge that MultipleOperationPresenter
     * performs.
     */
    protected void handleEvent(MultipleOperationsAcceptDataEvent e) {
        app().announce(e);
    }

    protected void handleEvent(ReturnFromMultipleOperationsEvent e) {
        app().announce(e);
    }

}
