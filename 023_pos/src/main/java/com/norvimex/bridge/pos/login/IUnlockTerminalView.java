package com.norvimex.bridge.pos.login;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

/**
 * interface of the Unlock Terminal View, defines the interactions that the
 * Model can request from the view, as well as the events that can be listen
 * from the view
 */
public interface IUnlockTerminalView extends IPopupView {
    //Events
    
    public void whenAuthorizationAccepted(EventHandler evendHandler);

    /**
     * Fires when the user cancels the unlock dialog, so the terminal stays locked.
     */
    public void whenAuthorizationCanceled(EventHandler evendHandler);
}
