/*
 * View contract to show or hide a processing-payment display and to register handlers for the
 * matching events.
 */
package com.norvimex.bridge.pos.waitingApproval;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

import java.util.Map;

public interface IWaitingApprovalView extends IView {

    /**
     * The raw Map leaves key and value types unchecked.
     */
    public void showProcessingPayment(Map data ); 
    
    public void hideProcessingPayment();
    
    public void whenShowProcessingPayment(EventHandler handler);

    public void whenHideProcessingPayment(EventHandler handler);
}
