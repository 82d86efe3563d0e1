/*
 * Base class for device presenters. Its constructor registers two lifecycle handlers with the
 * application, routing the creation-finished and app-ready events to overridable handleEvent
 * methods. By default, the app-ready handler asks the device model to fire its queued events.
 */
package com.norvimex.bridge.pos.devices;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.events.AppIsReadyEvent;
import com.norvimex.bridge.mvp.events.CreationFinishedEvent;

public abstract class AbstractDevicePresenter extends Presenter {

    /**
     * The model parameter is typed as IDeviceModel, which is what keeps the cast in the app-ready
     * handler valid.
     */
    public AbstractDevicePresenter(final IMvpApplication app, final IDeviceModel model, IView view) {
        super(app, model, view);
        app.whenCreationFinished(new EventHandler(CreationFinishedEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent(((CreationFinishedEvent) e));
            }
        });
        app.whenAppIsReady(new EventHandler(AppIsReadyEvent.class) {
            @Override
            public void handle(Event e) {
                handleEvent(((AppIsReadyEvent) e));
            }
        });
    }

    protected void handleEvent(CreationFinishedEvent event) {
    }

    /**
     * A subclass that overrides this method must call super or call fireQueuedEvents itself,
     * otherwise the queued events are not fired at this point.
     */
    protected void handleEvent(AppIsReadyEvent event) {
        ((IDeviceModel) getModel()).fireQueuedEvents();
    }

}
