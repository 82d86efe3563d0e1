/*
 * Drives the popup that asks for extra data when a serialized item is returned. An app-wide
 * request event stores the request's callback in the model, attaches the request's shown and
 * hidden callbacks to the popup, and then shows it. The operator's accept or cancel from the view
 * is passed to the model, the stored callback is reset to null, and the same event is announced
 * again through the app. Starting the screen saver only hides the popup.
 */
package com.norvimex.bridge.pos.messages.dataReturnSerializedItem;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.messages.additionaldata.events.AdditionalReturnSerializedItemDataRequestEvent;
import com.norvimex.bridge.pos.messages.dataReturnSerializedItem.events.DataRequiredAcceptedEvent;
import com.norvimex.bridge.pos.messages.dataReturnSerializedItem.events.DataRequiredCanceledEvent;
import com.norvimex.bridge.pos.screensaver.events.StartScreenSaverEvent;

public class DataReturnSerializedItemPresenter extends Presenter {
    
    public DataReturnSerializedItemPresenter(IBridgePosMvpApplication app, IDataReturnSerializedItemModel model, IDataReturnSerializedItemView view) {
        
        super(app, model, view);
        
        view.whenDataRequiredAccepted(new EventHandler(DataRequiredAcceptedEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((DataRequiredAcceptedEvent) e);
            }
        });
        
        view.whenDataRequiredCanceled(new EventHandler(DataRequiredCanceledEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((DataRequiredCanceledEvent) e);
            }
        });
        
        app.whenAdditionalReturnSerializedItemDataRequest(new EventHandler(AdditionalReturnSerializedItemDataRequestEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((AdditionalReturnSerializedItemDataRequestEvent) e);
            }

        });
        
        app.whenStartScreenSaver(new EventHandler(StartScreenSaverEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((StartScreenSaverEvent) e);
            }

        });
    }

    
    private IDataReturnSerializedItemView view() {
        return (IDataReturnSerializedItemView) getView();
    }
    
    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }
    
    private IDataReturnSerializedItemModel model() {
        return (IDataReturnSerializedItemModel) getModel();
    }
    
    
    /**
     * Hands the entered map to the model before resetting the callback, so processRequest runs
     * while the request's callback is still set in the model.
     */
    protected void handleEvent(DataRequiredAcceptedEvent event) {
        model().processRequest(event.getAdditionalData());
        model().setAdditionalDataCallback(null);
        app().announce(event);
    }
    
    /**
     * Follows the same order as acceptance: the model is told of the cancel first, and only then
     * is the callback cleared and the event re-announced.
     */
    protected void handleEvent(DataRequiredCanceledEvent event) {
        model().processRequestCancelation();
        model().setAdditionalDataCallback(null);
        app().announce(event);
    }
    
    protected void handleEvent(AdditionalReturnSerializedItemDataRequestEvent event) {
        model().setAdditionalDataCallback(event.getCallback());
        event.getRepresentation();
        
        // The shown and hidden callbacks are attached before the popup is shown, so they are in
        // place when it appears.
        view().onPopupShown(event.getOnShownCallback());
        view().onPopupHidden(event.getOnHiddenCallback());

        view().showDataRequiredMessage();
    }
    
    protected void handleEvent(StartScreenSaverEvent event) {
        // The stored callback is not cleared here, so it stays in the model after the popup is
        // hidden.
        view().hide();
    }
    
}
