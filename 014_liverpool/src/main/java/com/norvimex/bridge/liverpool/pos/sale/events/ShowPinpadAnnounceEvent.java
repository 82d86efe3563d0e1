/*
 * Event carrying a warning message string and a PopupCallback pair named for when a popup is shown
 * and when it is hidden. The constructor takes all three in that order, and each can be changed
 * later through setters. Nothing validates the message or the callbacks, so nulls pass straight
 * through.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;

public class ShowPinpadAnnounceEvent extends Event {

    /**
     * Package-private, unlike the callbacks, so code in this package can set it without the
     * setter.
     */
    String warningMessage;

    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;

    public ShowPinpadAnnounceEvent(String warningMessage, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.warningMessage = warningMessage;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    public void setOnShownCallback(PopupCallback onShownCallback) {
        this.onShownCallback = onShownCallback;
    }

    public PopupCallback getOnHiddenCallback() {
        return onHiddenCallback;
    }

    public void setOnHiddenCallback(PopupCallback onHiddenCallback) {
        this.onHiddenCallback = onHiddenCallback;
    }
}
