/*
 * Drives a popup that collects additional warranty data. On an application request it stores the
 * request's callback in the model, attaches the popup's shown and hidden callbacks to the view and
 * shows the message. When the view reports accept or cancel, the model gets the data or the
 * cancellation, the stored callback is cleared and the event is announced back to the application.
 * A screen-saver start hides the view. All four handlers are registered in the constructor, and
 * the model's callback is the state shared between a request and its reply.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredAcceptedEvent;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredCanceledEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;

public class DataRequiredWarrantyPresenter extends Presenter {

    public DataRequiredWarrantyPresenter(IBridgePosMvpApplication app, IDataRequiredWarrantyModel model,
            IDataRequiredWarrantyView view) {
        super(app, model, view);

        // Each anonymous handler casts to the event class it was built with and then calls the
        // matching handleEvent overload; the cast holds as long as the view or app dispatches only
        // that class to the handler.
        view.whenDataRequiredAccepted(
                new EventHandler(com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredAcceptedEvent.class) {

                    @Override
                    public void handle(Event event) {
                        handleEvent((DataRequiredAcceptedEvent) event);
                    }

                });

        view.whenDataRequiredCanceled(
                new EventHandler(com.norvimex.bridge.pos.messages.dataRequiredWarranty.events.DataRequiredCanceledEvent.class) {

                    @Override
                    public void handle(Event event) {
                        handleEvent((DataRequiredCanceledEvent) event);
                    }

                });

        app.whenAdditionalWarrantyDataRequest(
                new EventHandler(com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalWarrantyDataRequestEvent.class) {

                    @Override
                    public void handle(Event event) {
                        handleEvent((AdditionalWarrantyDataRequestEvent) event);
                    }

                });

        app.whenStartScreenSaver(new EventHandler(
                com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent.class) {

            @Override
            public void handle(Event event) {
                handleEvent((StartScreenSaverEvent) event);
            }

        });
    }

    /**
     * Typed accessors cast the base Presenter's stored objects back to the types passed to the
     * constructor.
     */
    private IDataRequiredWarrantyView view() {
        return (IDataRequiredWarrantyView) getView();
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    private IDataRequiredWarrantyModel model() {
        return (IDataRequiredWarrantyModel) getModel();
    }

    protected void handleEvent(DataRequiredAcceptedEvent event) {
        // processRequest runs while the callback stored by the request is still set; clearing it
        // afterwards leaves nothing from this request for a later accept or cancel.
        model().processRequest(event.getAdditionalData());
        model().setAdditionalDataCallback(null);
        app().announce(event);
    }

    protected void handleEvent(DataRequiredCanceledEvent event) {
        // Same order as on accept: the model handles the cancellation before its callback is
        // cleared.
        model().processRequestCancelation();
        model().setAdditionalDataCallback(null);
        app().announce(event);
    }

    protected void handleEvent(AdditionalWarrantyDataRequestEvent event) {
        // The callback is stored before the popup is shown, so it is already in place when the
        // view reports accept or cancel.
        model().setAdditionalDataCallback(event.getCallback());

        // The shown and hidden callbacks are attached before showDataRequiredMessage, so the view
        // holds them by the time the popup appears.
        view().onPopupShown(event.getOnShownCallback());
        view().onPopupHidden(event.getOnHiddenCallback());

        view().showDataRequiredMessage();
    }

    protected void handleEvent(StartScreenSaverEvent event) {
        // Hides the popup without touching the model's callback, so a pending request keeps its
        // stored callback.
        view().hide();
    }

}
