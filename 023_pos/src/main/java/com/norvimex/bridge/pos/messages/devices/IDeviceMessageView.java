/*
 * Popup view for device messages that can show a plain or a queued message and tells whether a
 * message is currently visible.
 */
package com.norvimex.bridge.pos.messages.devices;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IDeviceMessageView extends IPopupView {

    void showEnqueuedMessage(String title, String message);

    void whenShowDeviceError(EventHandler eventHandler);
    
    public boolean isShowingMessage();
    void showMessage(String title, String message);

}
