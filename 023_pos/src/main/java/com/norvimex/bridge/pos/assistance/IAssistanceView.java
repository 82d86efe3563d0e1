package com.norvimex.bridge.pos.assistance;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

public interface IAssistanceView extends IView {

    /**
     * When assistant is authorized
     * 
     * @param eventHandler 
     */
    void whenAssistantAuthorized(EventHandler eventHandler);

    /**
     * When assistance is canceled
     * 
     * @param eventHandler 
     */
    void whenAssistanceCanceled(EventHandler eventHandler);

    /**
     * Displays the label in view
     * 
     * @param label that describes what kind of action is required 
     */
    void displayLabel(String label);

    /**
     * When the MSR is to be claimed
     * 
     * @param eventHandler
     */
    void whenClaimMSR(EventHandler eventHandler);
}
