/*
 * Loader view that reacts to nothing. Show and hide change nothing, isShowing always answers
 * false, handlers passed to the when methods are not kept, and progress updates, keys,
 * notifications and incoming messages are all dropped.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.events.NotificationEvent;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.loader.ILoaderView;

public class LoaderView extends AbstractView implements ILoaderView{

    public LoaderView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
    }
    
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isShowing() {
        // Always false, even after show, so code that checks visibility treats the loader as
        // hidden.
        return false;
    }

    @Override
    public void fireNotification(NotificationEvent notificationEvent) { }

    @Override
    public void processKey(String key) { }
    
    /**
     * The handler is not stored, so no notification ever reaches it through this view.
     */
    @Override
    public void whenNotification(EventHandler eventHandler) { }

    /**
     * The progress value is discarded; nothing is shown.
     */
    @Override
    public void updateProgress(double progress) { }

    @Override
    public void whenScreenSaverDisabled(EventHandler eventHandler) { }

    @Override
    public void whenScreenSaverEnabled(EventHandler eventHandler) { }

    @Override
    public void listen(MessageBean message) {
               
    }
}
