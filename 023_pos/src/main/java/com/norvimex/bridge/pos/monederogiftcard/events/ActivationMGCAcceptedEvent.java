package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Responsible to confirm to Activation MonederoGiftCard
 */
public class ActivationMGCAcceptedEvent extends Event
{

    /**
     * Carries no data; its type alone signals the confirmation.
     */
    public ActivationMGCAcceptedEvent()
    {

    }
}
