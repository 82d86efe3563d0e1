package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Responsible to confirm to Recharge MonederoGiftCard
 */
public class RechargeMGCAcceptedEvent extends Event
{

    /**
     * Carries no data; its type alone signals the recharge confirmation.
     */
    public RechargeMGCAcceptedEvent()
    {

    }
}
