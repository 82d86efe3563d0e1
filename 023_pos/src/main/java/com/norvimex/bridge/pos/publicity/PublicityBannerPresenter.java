/*
 * Connects the publicity banner to the application's event flow. Start and stop events announced
 * by the application drive the model's timer, and change events raised by the model are
 * re-announced through the application. Both constructors register the same three handlers. Each
 * anonymous EventHandler is built with its event class and casts the incoming Event to that class,
 * so Java picks the matching private handleEvent overload. The first constructor passes NULL_VIEW
 * to the base Presenter instead of a real view.
 */
package com.norvimex.bridge.pos.publicity;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.pos.IBridgePosMvpApplication;
import com.norvimex.bridge.pos.publicity.events.ChangePublicityEvent;
import com.norvimex.bridge.pos.publicity.events.StartTimerPublicityEvent;
import com.norvimex.bridge.pos.publicity.events.StopTimerPublicityEvent;

public class PublicityBannerPresenter extends Presenter {

    public PublicityBannerPresenter(final IBridgePosMvpApplication app, final IPublicityBannerModel model) {
        // No view is attached; NULL_VIEW comes from the base Presenter.
        super(app, model,NULL_VIEW);

        app.whenStartTimerPublicity(new EventHandler(StartTimerPublicityEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((StartTimerPublicityEvent) e);
            }
        });

        app.whenStopTimerPublicity(new EventHandler(StopTimerPublicityEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((StopTimerPublicityEvent) e);
            }
        });

        model.whenChangePublicity(new EventHandler(ChangePublicityEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ChangePublicityEvent) e);
            }
        });
    }

    /**
     * Same three registrations as the constructor above, but the given view is handed to the base
     * Presenter.
     */
    public PublicityBannerPresenter(final IBridgePosMvpApplication app, final IPublicityBannerModel model, final IPublicityBannerView view) {
        super(app, model, view );

        app.whenStartTimerPublicity(new EventHandler(StartTimerPublicityEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((StartTimerPublicityEvent) e);
            }
        });

        app.whenStopTimerPublicity(new EventHandler(StopTimerPublicityEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((StopTimerPublicityEvent) e);
            }
        });

        model.whenChangePublicity(new EventHandler(ChangePublicityEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent((ChangePublicityEvent) e);
            }
        });
    }

    private IBridgePosMvpApplication app() {
        return (IBridgePosMvpApplication) getApp();
    }

    private IPublicityBannerModel model() {
        return (IPublicityBannerModel) getModel();
    }

    private IPublicityBannerView view() {
        return (IPublicityBannerView) getView();
    }

    /**
     * Terminal and store codes are read from the application each time a start event arrives, so
     * the timer gets the codes current at that moment, not the ones present at construction.
     */
    private void handleEvent(StartTimerPublicityEvent e){
        model().startTimer(app().getTerminalCode(), app().getStoreCode());
    }

    /**
     * Stopping needs no arguments; the event carries no data.
     */
    private void handleEvent(StopTimerPublicityEvent e){
        model().stopTimer();
    }

    /**
     * Passes the model's change event object unchanged to the application's announce, so handlers
     * registered on the application side receive it.
     */
    private void handleEvent(ChangePublicityEvent e){
        app().announce(e);
    }
}
