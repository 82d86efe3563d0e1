/*
 * Popup view for selecting an NCC payment, with separate handler hooks for accepting and
 * cancelling.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IPaymentNCCView extends IPopupView
{
	void whenPaymentNCCSelectionAccepted(EventHandler handler);
	void whenPaymentNCCSelectionCanceled(EventHandler handler);
}
