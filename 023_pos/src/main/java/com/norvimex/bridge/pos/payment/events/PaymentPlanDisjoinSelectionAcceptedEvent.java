/*
 * Carries the BenefitData of an accepted plan-disjoin selection. The value is stored in the field
 * plan but is read through getBenefitData.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.mvp.Event;

public class PaymentPlanDisjoinSelectionAcceptedEvent extends Event {

    private BenefitData plan;

    public PaymentPlanDisjoinSelectionAcceptedEvent(BenefitData plan) {
        this.plan = plan;
    }

    public BenefitData getBenefitData() {
        return plan;
    }
}
