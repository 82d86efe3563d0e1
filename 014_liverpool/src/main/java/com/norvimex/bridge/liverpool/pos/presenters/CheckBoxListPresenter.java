/*
 * Drives a check-box list screen. A show request from the application is rendered by the view
 * together with the model's terminal representation. When the view finishes, the model converts
 * the checked entries, indices, quantities and data into a map. Any extra arguments on the event
 * are merged into that map before it goes back to the view for processing. Errors and option
 * selections raised by the view are re-announced to the application unchanged. The app(), view()
 * and model() accessors cast to the Liverpool interfaces, so the objects passed to the constructor
 * must implement them.
 */
package com.norvimex.bridge.liverpool.pos.presenters;

import com.norvimex.bridge.liverpool.pos.IBridgePosMvpApplicationLiverpool;
import com.norvimex.bridge.liverpool.pos.models.ICheckBoxListModel;
import com.norvimex.bridge.liverpool.pos.models.events.FinishCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowCheckBoxListEvent;
import com.norvimex.bridge.liverpool.pos.views.ICheckBoxListView;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;

import java.util.Map;

/**
 * Unlike the other presenters here, it extends the plain Presenter, so its handlers are all
 * declared in this class.
 */
public class CheckBoxListPresenter extends Presenter {

    public CheckBoxListPresenter(IMvpApplication app, IModel model, IView view) {

        super(app, model, view);
        app()
                .whenCheckBoxListEvent(new EventHandler(ShowCheckBoxListEvent.class) {

                    @Override
                    public void handle(Event event) {

                        handleEvent((ShowCheckBoxListEvent) event);
                    }
                });
        view()
                .whenFinishCheckBoxListEvent(new EventHandler(FinishCheckBoxListEvent.class) {

                    @Override
                    public void handle(Event event) {

                        handleEvent((FinishCheckBoxListEvent) event);
                    }
                });
        view()
                .whenErrorOccurred(new EventHandler(ErrorOccurredEvent.class) {

                    @Override
                    public void handle(Event event) {

                        handleEvent((ErrorOccurredEvent) event);
                    }
                });
        view()
                .whenOptionSelectedEvent(new EventHandler(OptionSelectedEvent.class) {

                    @Override
                    public void handle(Event event) {

                        handleEvent((OptionSelectedEvent) event);
                    }
                });
    }

    protected IBridgePosMvpApplicationLiverpool app() {

        return (IBridgePosMvpApplicationLiverpool) getApp();
    }

    protected ICheckBoxListView view() {

        return (ICheckBoxListView) getView();
    }

    protected ICheckBoxListModel model() {

        return (ICheckBoxListModel) getModel();
    }

    protected void handleEvent(ShowCheckBoxListEvent event) {

        // The view gets both the request and the model's terminal representation in one call.
        view().showView(event, model().getTerminalRepresentation());
    }

    protected void handleEvent(FinishCheckBoxListEvent event) {

        // The marketplace flag selects the model overload: the five-argument call passes the flag
        // on, while otherwise the four-argument call is used. Both branches then do the same merge
        // and hand-off.
        if (event.isMarketplace()) {
            Map dataModel = model().convertCheckBoxList(event.getCheckBoxList(),
                                                        event.getListaIndices(),
                                                        event.getListaQty(),
                                                        event.getData(),
                                                        event.isMarketplace());

            // A null extras map is skipped. Otherwise Map.putAll overwrites converted entries on
            // matching keys, so extra arguments win over converted values.
            if (event.getExtraArgs() != null) {
                dataModel.putAll(event.getExtraArgs());
            }
            // The view receives the merged map as the final result of the selection.
            view().processCheckBoxList(dataModel);
        } else {
            Map dataModel = model().convertCheckBoxList(event.getCheckBoxList(),
                                                        event.getListaIndices(),
                                                        event.getListaQty(),
                                                        event.getData());

            if (event.getExtraArgs() != null) {
                dataModel.putAll(event.getExtraArgs());
            }
            view().processCheckBoxList(dataModel);
        }
    }

    /**
     * Errors are not handled here; they are passed to the application for its error handling.
     */
    protected void handleEvent(ErrorOccurredEvent event) {

        this.getApp().announce(event);
    }

    /**
     * Passed through unchanged so application listeners receive the selection.
     */
    protected void handleEvent(OptionSelectedEvent event) {

        this.getApp().announce(event);
    }
}
