/*
 * Popup view for choosing a check payment plan, with separate handler hooks for accepting and
 * cancelling.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface ICheckPlansView extends IPopupView
{
	void whenCheckPlanSelectionAccepted(EventHandler handler);
	void whenCheckPlanSelectionCanceled(EventHandler handler);

}
