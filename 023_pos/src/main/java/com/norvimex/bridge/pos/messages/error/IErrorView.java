/*
 * Popup view contract for a confirmable error message and for a blocking message that is hidden
 * separately.
 */
package com.norvimex.bridge.pos.messages.error;

import com.norvimex.bridge.pos.IPopupView;

public interface IErrorView extends IPopupView
{
    void showErrorMessage(String message);
    void showBlockMessage(String title, String message);
    void hideBlockMessage();
}
