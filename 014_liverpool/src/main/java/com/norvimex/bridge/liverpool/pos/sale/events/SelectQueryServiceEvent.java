/*
 * Event holding two PopupCallback references, one named for when a popup is shown and one for when
 * it is hidden. The constructor sets both, and either can be replaced later through its setter.
 * Nothing here checks for null, so a null callback passes through to whoever reads it.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;

public class SelectQueryServiceEvent extends Event {

    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;

    public SelectQueryServiceEvent(PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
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
