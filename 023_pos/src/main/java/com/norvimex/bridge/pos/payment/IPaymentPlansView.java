/*
 * Popup view for choosing a payment plan, with separate handler hooks for accepting and
 * cancelling.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IPaymentPlansView extends IPopupView
{
	void whenPaymentPlanSelectionAccepted(EventHandler handler);
	void whenPaymentPlanSelectionCanceled(EventHandler handler);
}
