/*
 * Popup view contract that shows a titled message and lets a presenter register handlers for
 * accept and cancel.
 */
package com.norvimex.bridge.pos.messages.confirm;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IConfirmView extends IPopupView {

    void showMessage(String title, String message);

    void whenConfirmAccepted(EventHandler handler);

    void whenConfirmCanceled(EventHandler handler);

}
