/*
 * Popup view for the disjoin payment-plan choice. Its cancel hook has the same signature as
 * IPaymentPlansView's, so a class implementing both needs only one such method.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IPaymentPlansDisjoinView extends IPopupView
{
	void whenPaymentPlanDisjoinSelectionAccepted(EventHandler handler);
	void whenPaymentPlanSelectionCanceled(EventHandler handler);
}
