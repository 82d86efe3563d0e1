/*
 * Carries the accepted check plan as two strings, its id and its installments value. Both are kept
 * exactly as passed and are only read afterwards; neither is parsed here.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class CheckPlanSelectionAcceptedEvent extends Event {

    private String checkPlanId;
    private String checkPlanInstallments;

    public CheckPlanSelectionAcceptedEvent(String checkPlanId, String checkPlanInstallments) {
        this.checkPlanId = checkPlanId;
        this.checkPlanInstallments = checkPlanInstallments;
    }

    public String getCheckPlanId() {
        return checkPlanId;
    }

    public String getCheckPlanInstallments() {
        return checkPlanInstallments;
    }
}
