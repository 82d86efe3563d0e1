/*
 * Payload-free event that listeners match by class alone.
 */
package com.norvimex.bridge.pos.waitinapproval.events;

import com.norvimex.bridge.mvp.Event;

public class WaitingApprovalEvent extends Event {
    public WaitingApprovalEvent() {}
}
