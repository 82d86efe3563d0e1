/*
 * External display device model, to show or clear a command's lines, claim or release the device,
 * and register handlers for show, clear and exception events.
 */
package com.norvimex.bridge.pos.devices.externaldisplay;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.IDeviceModel;

public interface IExternalDisplayModel extends IDeviceModel {
   void display(ExternalDisplayCommand command);

   void clear();

   void whenShowExternalDisplayMessages(EventHandler handler);

   void whenClearExternalDisplayMessages(EventHandler handler);

   void whenExternalDisplayException(EventHandler handler);

   void claimExternalDisplay();

   void releaseExternalDisplay();
}
