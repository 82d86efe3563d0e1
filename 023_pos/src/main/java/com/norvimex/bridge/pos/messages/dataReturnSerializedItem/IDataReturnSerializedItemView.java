/*
 * Popup view that shows the data request message and reports the operator's accept and cancel to
 * registered handlers as events.
 */
package com.norvimex.bridge.pos.messages.dataReturnSerializedItem;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IDataReturnSerializedItemView extends IPopupView {

    void showDataRequiredMessage();

    void whenDataRequiredAccepted(EventHandler eventHandler);
    void whenDataRequiredCanceled(EventHandler eventHandler);


}
