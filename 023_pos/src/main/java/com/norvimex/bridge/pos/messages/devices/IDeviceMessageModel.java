/*
 * Model for device messages: it stores device errors that arrive while a popup is showing and lets
 * handlers register for show and error events.
 */
package com.norvimex.bridge.pos.messages.devices;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public interface IDeviceMessageModel extends IModel {

     public void enqueuedEvent(DeviceErrorEvent e);
     public boolean getNextEnqueuedEvent();
    void whenShowDeviceError(EventHandler eventHandler);
    void whenDeviceError(EventHandler eventHandler);
}
