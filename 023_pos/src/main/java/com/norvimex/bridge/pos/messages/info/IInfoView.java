/*
 * Popup view contract that shows a single message under a title.
 */
package com.norvimex.bridge.pos.messages.info;

import com.norvimex.bridge.pos.IPopupView;

public interface IInfoView extends IPopupView
{
    void showMessage(String title, String message);
}
