/*
 * Event carrying an untyped coupons list together with a PopupCallback pair named for when a popup
 * is shown and when it is hidden. The constructor sets all three fields, and each one can be
 * replaced afterwards through its setter. The list reference is stored exactly as passed, so later
 * changes the caller makes to that same list are visible to readers of the event.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;

import java.util.List;

public class ShowCouponsEvent extends Event {

    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;
    private List couponsList;

    /**
     * The coupons list comes first, ahead of the two callbacks in shown-then-hidden order.
     */
    public ShowCouponsEvent(List couponsList, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.couponsList = couponsList;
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

    public List getCouponsList() {
        return couponsList;
    }

    public void setCouponsList(List couponsList) {
        this.couponsList = couponsList;
    }
}
