/*
 * Popup view contract for the warranty data prompt: it shows the prompt and lets a presenter
 * register handlers for accept and cancel.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IDataRequiredWarrantyView extends IPopupView {

    void whenDataRequiredAccepted(EventHandler dataRequiredAcceptedEventHandler);

    void whenDataRequiredCanceled(EventHandler dataRequiredCanceledEventHandler);

    void showDataRequiredMessage();

}
