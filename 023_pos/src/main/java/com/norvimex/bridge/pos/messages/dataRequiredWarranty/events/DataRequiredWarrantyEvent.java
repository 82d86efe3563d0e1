/*
 * Event carrying a warranty data callback plus optional callbacks for when a popup is shown and
 * hidden. All three are fixed at construction and read through getters.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredWarrantyCallback;

public class DataRequiredWarrantyEvent extends Event {

    private DataRequiredWarrantyCallback dataRequiredWarrantyCallback;
    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;

    public DataRequiredWarrantyEvent(DataRequiredWarrantyCallback dataRequiredWarrantyCallback) {
        // Leaves both popup callbacks null, so readers of getOnShownCallback and
        // getOnHiddenCallback must allow for null.
        this(dataRequiredWarrantyCallback, null, null);
    }

    public DataRequiredWarrantyEvent(DataRequiredWarrantyCallback dataRequiredWarrantyCallback, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.dataRequiredWarrantyCallback = dataRequiredWarrantyCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    public DataRequiredWarrantyCallback getCallback() {
        return dataRequiredWarrantyCallback;
    }

    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    public PopupCallback getOnHiddenCallback() {
        return onHiddenCallback;
    }

}
