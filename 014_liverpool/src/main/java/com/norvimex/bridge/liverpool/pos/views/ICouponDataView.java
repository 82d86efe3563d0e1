/*
 * Declares a popup view that shows a list of coupons for given terminal data and lets callers
 * register a handler for the show-coupons event.
 */
package com.norvimex.bridge.liverpool.pos.views;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

import java.util.List;

public interface ICouponDataView extends IPopupView{

    void showCoupons(List coupons, TerminalRepresentation terminalData);
    
    void whenShowCouponsEvent(EventHandler handler);
}
